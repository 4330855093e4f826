// Stand-in for the device face SDK's detected face: where the face is in the frame.
package com.arcsoft.face;

import android.graphics.Rect;

public class FaceInfo {

    private final Rect rect;

    public FaceInfo(Rect rect) {
        this.rect = new Rect(rect);
    }

    public FaceInfo(FaceInfo other) {
        this(other.rect);
    }

    /** The face's box in the frame's pixel coordinates. */
    public Rect getRect() {
        return rect;
    }

    @Override
    public String toString() {
        return "FaceInfo{rect=" + rect + "}";
    }
}
