/*
 * Application subclass that stores itself in a static field for app-wide Context access. On start
 * it sets up the context and logging helpers, Activity lifecycle tracking, multidex, the network
 * initializer, a database helper and Bugly crash reporting.
 */
package com.renvenia.taltato.a52education.app;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.renvenia.taltato.a52education.net.AppInitializer;
import com.renvenia.taltato.a52education.util.ActivityLifecycleTracker;
import com.taltato.boke52.user.app.BaseApplication;
import com.taltato.boke52.user.util.AppContext;
import com.taltato.boke52.user.util.LogUtils;
import com.tencent.bugly.Bugly;

public class BaseApp extends BaseApplication {
    /**
     * Null until onCreate runs. Callers such as SessionManager depend on it being set.
     */
    private static Context instance;

    public static Context getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.init(getApplicationContext());
        LogUtils.init(this, AppContext.isDebug(getApplicationContext()));
        /*
         * 设置Activity页生命周期监听
         * */
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        MultiDex.install(this);

        AppInitializer.getInstance().init(this, AppContext.isDebug(getApplicationContext()));

        org.litepal.a_2.a(this);
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

    }
}
