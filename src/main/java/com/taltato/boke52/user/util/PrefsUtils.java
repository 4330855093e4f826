/*
 * Stores typed values in one private SharedPreferences file, opened by name on every call, through
 * put and get pairs per type. Each put applies its edit, which updates memory at once and writes
 * the file later, so a get right after a put already sees the value; each get falls back to a
 * fixed default when the key is absent.
 */
package com.taltato.boke52.user.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's one preferences file. Missing keys read as "", false or 0.
 */
public class PrefsUtils {
    private static final String FILE_NAME = "app_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        String value = prefs(context).getString(key, "");
        // Callers always get a non-null string: a missing key yields the "" default passed above.
        return value == null ? "" : value;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }
}
