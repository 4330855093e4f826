package com.taltato.boke52.user.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Holds the application context for code that has no Context of its own (toasts, files).
 */
public class AppContext {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * True for a debuggable build, as its manifest says.
     */
    public static boolean isDebug(Context ctx) {
        return (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
