/*
 * Receives either a nullable face feature with a request id, byte array and preview size, or an
 * exception.
 */
package com.renvenia.taltato.a52education.face.callback;

import android.hardware.Camera;
import android.support.annotation.Nullable;

import com.arcsoft.face.FaceFeature;

public interface FaceListener {

    void onFaceResult(@Nullable FaceFeature faceFeature,Integer requestId, byte[] clone, Camera.Size mPreviewSize);

    void onError(Exception e);
}
