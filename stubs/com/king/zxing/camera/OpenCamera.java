// Stand-in for the capture library's opened-camera holder (the type CaptureActivity.i().b()
// returns): wraps the android.hardware.Camera that the scanner has open.
package com.king.zxing.camera;

import android.hardware.Camera;

public final class OpenCamera {

    private final Camera camera;

    OpenCamera(Camera camera) {
        this.camera = camera;
    }

    public Camera a() {
        return camera;
    }
}
