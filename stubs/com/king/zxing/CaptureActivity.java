// Stand-in for the capture library's scanner activity: shows the camera preview in the first
// SurfaceView of its layout (one is added when the layout has none) and, through its helper d,
// hands every decoded code to a(String).
package com.king.zxing;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.king.zxing.camera.CameraManager;

public class CaptureActivity extends Activity {

    private CameraManager cameraManager;
    private d captureHelper;

    /**
     * Layout of the scanner screen; 0 (the default) gives a full-screen preview only.
     */
    public int a() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = a();
        if (layoutId != 0) {
            setContentView(layoutId);
        } else {
            setContentView(new FrameLayout(this));
        }
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        SurfaceView surfaceView = findSurfaceView(content);
        if (surfaceView == null) {
            // The preview goes under everything the layout shows.
            surfaceView = new SurfaceView(this);
            content.addView(surfaceView, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        cameraManager = new CameraManager(this);
        captureHelper = new d(this, surfaceView, cameraManager);
        captureHelper.onCreate();
    }

    private static SurfaceView findSurfaceView(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SurfaceView found = findSurfaceView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Called on the main thread with each decoded code; decoding then waits until the helper's
     * e() is called (or the scanner closes, see d.a(boolean)).
     *
     * @return true when the code has been handled here and the helper should do nothing more
     */
    public boolean a(String result) {
        return false;
    }

    /**
     * The capture helper, for its options and to restart decoding.
     */
    public d h() {
        return captureHelper;
    }

    /**
     * The camera manager; i().b().a() is the open camera (e.g. to switch the torch).
     */
    public CameraManager i() {
        return cameraManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureHelper.onResume();
    }

    @Override
    protected void onPause() {
        captureHelper.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        captureHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        captureHelper.onRequestPermissionsResult(requestCode, grantResults);
    }
}
