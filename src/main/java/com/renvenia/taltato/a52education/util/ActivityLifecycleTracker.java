/*
 * As lifecycle callbacks, it reacts only to create, resume and destroy; the other events are left
 * empty.
 */
package com.renvenia.taltato.a52education.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps CurrentActivityHolder pointing at the activity in front: set when one is created or
 * resumed, cleared when that same activity is destroyed.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        CurrentActivityHolder.getInstance().setActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume sets it again, so when a newer activity closes and an older one returns, the
        // older one becomes current.
        CurrentActivityHolder.getInstance().setActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared first because a newly opened activity can be created before the old one is
        // destroyed; clearing without this check would drop the new one.
        if (CurrentActivityHolder.getInstance().getActivity() == activity) {
            CurrentActivityHolder.getInstance().setActivity(null);
        }
    }
}
