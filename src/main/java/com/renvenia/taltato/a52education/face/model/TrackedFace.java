package com.renvenia.taltato.a52education.face.model;

import com.arcsoft.face.FaceInfo;
import com.arcsoft.face.LivenessInfo;

/**
 * One face of one preview frame: where it is, its liveness and the track id that it keeps while
 * it stays in view from frame to frame.
 */
public class TrackedFace {
    private final FaceInfo faceInfo;
    private final LivenessInfo livenessInfo;
    private final int trackId;

    public TrackedFace(FaceInfo faceInfo, LivenessInfo livenessInfo, int trackId) {
        this.faceInfo = faceInfo;
        this.livenessInfo = livenessInfo;
        this.trackId = trackId;
    }

    public FaceInfo getFaceInfo() {
        return faceInfo;
    }

    public LivenessInfo getLivenessInfo() {
        return livenessInfo;
    }

    public int getTrackId() {
        return trackId;
    }
}
