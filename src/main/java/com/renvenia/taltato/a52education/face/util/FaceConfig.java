package com.renvenia.taltato.a52education.face.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Surface;
import android.view.WindowManager;

import com.arcsoft.face.FaceEngine;

/**
 * Static settings of the face engine, and the last track id, kept in SharedPreferences so that
 * track numbering goes on across sessions.
 */
public class FaceConfig {
    private static final String PREFS_NAME = "face_config";
    private static final String KEY_TRACK_ID = "track_id";

    private FaceConfig() {
    }

    /**
     * The face orientation that detection tries first: the one that matches the screen's rotation
     * of context (upright faces when there is no context).
     */
    public static int getOrientPriority(Context context) {
        if (context == null) {
            return FaceEngine.ASF_OP_0_ONLY;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager == null ? Surface.ROTATION_0 : windowManager.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return FaceEngine.ASF_OP_90_ONLY;
            case Surface.ROTATION_180:
                return FaceEngine.ASF_OP_180_ONLY;
            case Surface.ROTATION_270:
                return FaceEngine.ASF_OP_270_ONLY;
            default:
                return FaceEngine.ASF_OP_0_ONLY;
        }
    }

    /** The last track id handed out (0 before the first). */
    public static int getTrackId(Context context) {
        return prefs(context).getInt(KEY_TRACK_ID, 0);
    }

    public static void saveTrackId(Context context, int trackId) {
        prefs(context).edit().putInt(KEY_TRACK_ID, trackId).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
