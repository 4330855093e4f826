package com.taltato.boke52.user.util;

import android.content.Context;
import android.util.Log;

/**
 * Debug log. Writes only after init with debug on.
 */
public class LogUtils {
    private static final String TAG = "LogUtils";
    private static boolean enabled;

    public static void init(Context context, boolean debug) {
        enabled = debug;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(int value) {
        log(TAG, String.valueOf(value));
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            // Log rejects a null message, and callers pass exception messages that may be null.
            Log.d(tag, String.valueOf(msg));
        }
    }
}
