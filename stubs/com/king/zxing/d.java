// Stand-in for the capture library's capture helper, under the shortened name the app calls: runs
// the camera of a CaptureActivity, decodes its NV21 preview frames with zxing core on a
// background thread and hands each decoded text to the activity's a(String).
package com.king.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.king.zxing.camera.CameraManager;

/**
 * The activity's lifecycle calls drive it: onResume starts a decode thread and opens the camera,
 * and the preview starts only once both the camera is open and the surface exists, whichever comes
 * second. onPreviewFrame posts one frame at a time to that thread, dropping the rest while
 * decoding is true. The result comes back on the main thread, where decoding is cleared and the
 * text is delivered only if the activity is still resumed and not paused. Delivery sets paused, so
 * no further code is delivered until e() is called. onPause closes the camera and quits the
 * thread.
 */
public class d implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CaptureHelper";
    private static final String SCAN_RESULT = "SCAN_RESULT";
    static final int REQUEST_CAMERA = 0x5c;

    private final CaptureActivity activity;
    private final SurfaceView surfaceView;
    private final CameraManager cameraManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();

    private boolean playBeep;
    private boolean vibrate;
    private boolean supportInverted;
    private boolean supportVerticalCode;
    private boolean continuousScan;

    private boolean hasSurface;
    private boolean resumed;
    /** A frame is being decoded; further frames are dropped until it is done. */
    private boolean decoding;
    /** A result was delivered; decoding waits for e(). */
    private boolean paused;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private ToneGenerator toneGenerator;

    d(CaptureActivity activity, SurfaceView surfaceView, CameraManager cameraManager) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.cameraManager = cameraManager;
    }

    /**
     * Plays a short beep for each decoded code.
     */
    public d c(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    /**
     * Vibrates shortly for each decoded code (needs the VIBRATE permission).
     */
    public d d(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    /**
     * Also decodes light-on-dark codes (the frame with its brightness inverted).
     */
    public d e(boolean supportInverted) {
        this.supportInverted = supportInverted;
        return this;
    }

    /**
     * Also decodes the frame turned by 90 degrees (bar codes held upright).
     */
    public d b(boolean supportVerticalCode) {
        this.supportVerticalCode = supportVerticalCode;
        return this;
    }

    /**
     * true: after a code the scanner stays open and waits for e(); false: a code that the
     * activity does not handle is returned to the caller (extra "SCAN_RESULT") and the scanner
     * closes.
     */
    public d a(boolean continuousScan) {
        this.continuousScan = continuousScan;
        return this;
    }

    /**
     * Decodes again after a delivered code.
     */
    public void e() {
        paused = false;
    }

    void onCreate() {
        surfaceView.getHolder().addCallback(this);
    }

    void onResume() {
        resumed = true;
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        openCamera();
    }

    void onPause() {
        resumed = false;
        cameraManager.close();
        decodeThread.quit();
        decodeThread = null;
        decodeHandler = null;
        decoding = false;
    }

    void onDestroy() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && resumed) {
            openCamera();
        }
    }

    private void openCamera() {
        try {
            cameraManager.open(this);
        } catch (RuntimeException e) {
            Log.w(TAG, "Cannot open the camera: " + e.getMessage());
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
            return;
        }
        if (hasSurface) {
            cameraManager.startPreview(surfaceView.getHolder());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (cameraManager.isOpen()) {
            cameraManager.startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (data == null || decoding || paused || decodeHandler == null) {
            return;
        }
        int[] size = cameraManager.previewSize(data);
        final int width = size[0];
        final int height = size[1];
        if (width <= 0 || height <= 0 || data.length < width * height) {
            return;
        }
        decoding = true;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final Result result = decode(data, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        decoding = false;
                        if (result != null && resumed && !paused) {
                            deliver(result.getText());
                        }
                    }
                });
            }
        });
    }

    private Result decode(byte[] data, int width, int height) {
        LuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result result = decode(source);
        if (result == null && supportVerticalCode) {
            byte[] turned = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    turned[x * height + (height - 1 - y)] = data[y * width + x];
                }
            }
            result = decode(new PlanarYUVLuminanceSource(turned, height, width, 0, 0, height, width, false));
        }
        return result;
    }

    private Result decode(LuminanceSource source) {
        Result result = decodeOnce(source);
        if (result == null && supportInverted) {
            result = decodeOnce(source.invert());
        }
        return result;
    }

    private Result decodeOnce(LuminanceSource source) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private void deliver(String text) {
        paused = true;
        if (playBeep) {
            beep();
        }
        if (vibrate) {
            vibrate();
        }
        boolean handled = activity.a(text);
        if (!handled && !continuousScan) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra(SCAN_RESULT, text));
            activity.finish();
        }
    }

    private void beep() {
        try {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            }
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        } catch (RuntimeException e) {
            Log.w(TAG, "Cannot beep: " + e.getMessage());
        }
    }

    @SuppressWarnings("deprecation")
    private void vibrate() {
        if (activity.checkCallingOrSelfPermission(Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }
}
