package com.renvenia.taltato.a52education.face.util.camera;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;
import java.util.List;

/**
 * Runs one camera (android.hardware.Camera, opened by id) for face work: NV21 preview frames in
 * the preview size closest to the screen's shape, shown on a TextureView once its surface is
 * there, each frame handed to the CameraCallback. start opens the camera, stop closes it, release
 * closes it for good; to switch cameras, release this one and build one for the other id.
 */
public class CameraPreview implements Camera.PreviewCallback {
    private static final String TAG = "CameraPreview";
    /** Preview sizes above this many pixels are not used (1920 x 1080). */
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    private final DisplayMetrics metrics;
    private final int rotation;
    private final int specificCameraId;
    private final boolean isMirror;
    private final TextureView textureView;
    private CameraCallback cameraListener;
    private Camera camera;
    private int displayOrientation;

    private final TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            synchronized (CameraPreview.this) {
                if (camera != null) {
                    camera.stopPreview();
                    showOn(surface);
                    camera.startPreview();
                }
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            stop();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    private CameraPreview(CameraPreviewBuilder builder) {
        metrics = builder.metrics;
        rotation = builder.rotation;
        specificCameraId = builder.specificCameraId;
        isMirror = builder.isMirror;
        textureView = builder.textureView;
        cameraListener = builder.cameraListener;
    }

    /** Ties the preview to the TextureView; start opens the camera. */
    public void init() {
        if (textureView != null) {
            textureView.setSurfaceTextureListener(textureListener);
            if (isMirror) {
                textureView.setScaleX(-1);
            }
        }
    }

    /** Opens the camera and starts the preview; does nothing while it is open. */
    public synchronized void start() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(specificCameraId);
            if (camera == null) {
                throw new IllegalStateException("camera " + specificCameraId + " cannot be opened");
            }
            displayOrientation = displayOrientation();
            camera.setDisplayOrientation(displayOrientation);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            Camera.Size size = bestPreviewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
            if (textureView != null && textureView.getSurfaceTexture() != null) {
                showOn(textureView.getSurfaceTexture());
            }
            if (cameraListener != null) {
                cameraListener.onCameraOpened(camera, specificCameraId, displayOrientation, isMirror);
            }
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (RuntimeException e) {
            closeCamera();
            if (cameraListener != null) {
                cameraListener.onCameraError(e);
            }
        }
    }

    /** Stops the preview and closes the camera; start opens it again. */
    public synchronized void stop() {
        if (camera == null) {
            return;
        }
        closeCamera();
        if (cameraListener != null) {
            cameraListener.onCameraClosed();
        }
    }

    /** Closes the camera and lets go of the view and the listener. */
    public synchronized void release() {
        stop();
        if (textureView != null) {
            textureView.setSurfaceTextureListener(null);
        }
        cameraListener = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        CameraCallback listener = cameraListener;
        if (listener != null && data != null) {
            listener.onPreview(data, camera);
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void showOn(SurfaceTexture surface) {
        try {
            camera.setPreviewTexture(surface);
        } catch (IOException e) {
            Log.e(TAG, "setPreviewTexture", e);
        }
    }

    /** How far the preview is turned so that it stands upright on the screen at its rotation. */
    private int displayOrientation() {
        int degrees;
        switch (rotation) {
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
        try {
            Camera.getCameraInfo(specificCameraId, info);
        } catch (RuntimeException e) {
            // no information about this camera: take its id as its facing, mounted upright
            info.facing = specificCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            info.orientation = 0;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * The supported size whose shape is closest to the screen's (long side over short side), the
     * largest of those up to MAX_PREVIEW_PIXELS.
     */
    private Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        float screen = metrics == null || metrics.widthPixels <= 0 || metrics.heightPixels <= 0 ? 4f / 3
                : (float) Math.max(metrics.widthPixels, metrics.heightPixels)
                / Math.min(metrics.widthPixels, metrics.heightPixels);
        Camera.Size best = null;
        float bestGap = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if ((long) size.width * size.height > MAX_PREVIEW_PIXELS) {
                continue;
            }
            float gap = Math.abs((float) Math.max(size.width, size.height) / Math.min(size.width, size.height) - screen);
            if (best == null || gap < bestGap - 0.01f
                    || (Math.abs(gap - bestGap) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestGap = gap;
            }
        }
        return best;
    }

    public static class CameraPreviewBuilder {
        private DisplayMetrics metrics;
        private int rotation;
        private int specificCameraId;
        private boolean isMirror;
        private TextureView textureView;
        private CameraCallback cameraListener;

        public CameraPreviewBuilder() {
        }

        /** The screen's metrics, to pick the preview size. */
        public CameraPreviewBuilder metrics(DisplayMetrics metrics) {
            this.metrics = metrics;
            return this;
        }

        /** The screen's rotation (Surface.ROTATION_*), to turn the preview upright. */
        public CameraPreviewBuilder rotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public CameraPreviewBuilder specificCameraId(int specificCameraId) {
            this.specificCameraId = specificCameraId;
            return this;
        }

        /** Whether the preview is shown mirrored. */
        public CameraPreviewBuilder isMirror(boolean isMirror) {
            this.isMirror = isMirror;
            return this;
        }

        public CameraPreviewBuilder previewOn(TextureView textureView) {
            this.textureView = textureView;
            return this;
        }

        public CameraPreviewBuilder cameraListener(CameraCallback cameraListener) {
            this.cameraListener = cameraListener;
            return this;
        }

        public CameraPreview build() {
            return new CameraPreview(this);
        }
    }
}
