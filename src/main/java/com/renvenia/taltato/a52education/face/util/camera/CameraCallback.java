package com.renvenia.taltato.a52education.face.util.camera;

import android.hardware.Camera;

/**
 * Events of a CameraPreview: the camera opened (with the id, the display orientation it was given
 * and whether the preview is mirrored), each NV21 preview frame, the camera closed, and errors.
 */
public interface CameraCallback {

    void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror);

    void onPreview(byte[] nv21, Camera camera);

    void onCameraClosed();

    void onCameraError(Exception e);
}
