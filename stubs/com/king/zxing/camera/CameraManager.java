// Stand-in for the capture library's camera manager (the type CaptureActivity.i() returns): opens
// the back camera with android.hardware.Camera, shows its preview on a SurfaceHolder, sends its
// preview frames to a callback, and closes it.
package com.king.zxing.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

public final class CameraManager {

    private static final String TAG = "CameraManager";

    private final Activity activity;
    private OpenCamera openCamera;
    private boolean previewing;
    private int previewWidth;
    private int previewHeight;

    public CameraManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The open camera, or null while none is open.
     */
    public synchronized OpenCamera b() {
        return openCamera;
    }

    public synchronized boolean isOpen() {
        return openCamera != null;
    }

    /**
     * Opens the back camera (or the first one when there is no back camera), turned to the screen,
     * and sends its preview frames to callback.
     *
     * @throws RuntimeException when the camera cannot be opened (in use, no permission)
     */
    public synchronized void open(Camera.PreviewCallback callback) {
        if (openCamera != null) {
            return;
        }
        int cameraId = 0;
        Camera camera = Camera.open();
        if (camera == null) {
            camera = Camera.open(cameraId);
        } else {
            cameraId = findBackCamera();
        }
        if (camera == null) {
            throw new RuntimeException("No camera to open");
        }
        try {
            camera.setDisplayOrientation(displayOrientation(cameraId));
        } catch (RuntimeException e) {
            Log.w(TAG, "Cannot turn the preview: " + e.getMessage());
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "Cannot set the focus mode: " + e.getMessage());
        }
        readPreviewSize(camera);
        camera.setPreviewCallback(callback);
        openCamera = new OpenCamera(camera);
    }

    /**
     * Starts showing the preview on holder.
     */
    public synchronized void startPreview(SurfaceHolder holder) {
        if (openCamera == null || previewing) {
            return;
        }
        try {
            openCamera.a().setPreviewDisplay(holder);
            openCamera.a().startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Cannot start the preview: " + e.getMessage());
        }
    }

    public synchronized void close() {
        if (openCamera == null) {
            return;
        }
        Camera camera = openCamera.a();
        camera.setPreviewCallback(null);
        if (previewing) {
            camera.stopPreview();
            previewing = false;
        }
        camera.release();
        openCamera = null;
    }

    /**
     * Width and height of the preview frames; read again from the camera when a frame of another
     * size (length) arrives.
     */
    public synchronized int[] previewSize(byte[] frame) {
        if (openCamera != null && (long) previewWidth * previewHeight * 3 / 2 != frame.length) {
            readPreviewSize(openCamera.a());
        }
        return new int[]{previewWidth, previewHeight};
    }

    private void readPreviewSize(Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size == null ? 0 : size.width;
        previewHeight = size == null ? 0 : size.height;
    }

    private static int findBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return 0;
    }

    private int displayOrientation(int cameraId) {
        int degrees;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        if (cameraId < Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(cameraId, info);
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
