package com.renvenia.taltato.a52education.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Process-wide singleton that holds one Activity through a weak reference, so keeping it here does
 * not stop that Activity from being collected.
 */
public class CurrentActivityHolder {
    private WeakReference<Activity> activityRef;

    private static CurrentActivityHolder instance = new CurrentActivityHolder();

    private CurrentActivityHolder() {
    }

    public static CurrentActivityHolder getInstance() {
        return instance;
    }

    public Activity getActivity() {
        // Returns null if no Activity was ever set or if it has been collected.
        return activityRef != null ? activityRef.get() : null;
    }

    public void setActivity(Activity activity) {
        // Each call replaces the previous reference. Passing null stores a reference whose get()
        // returns null.
        activityRef = new WeakReference<>(activity);
    }
}
