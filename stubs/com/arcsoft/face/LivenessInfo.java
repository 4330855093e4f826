// Stand-in for the device face SDK's liveness result of one face.
package com.arcsoft.face;

public class LivenessInfo {

    /** Not decided (no liveness was computed for the face). */
    public static final int UNKNOWN = -1;
    public static final int NOT_ALIVE = 0;
    public static final int ALIVE = 1;

    private final int liveness;

    public LivenessInfo(int liveness) {
        this.liveness = liveness;
    }

    public int getLiveness() {
        return liveness;
    }

    @Override
    public String toString() {
        return "LivenessInfo{liveness=" + liveness + "}";
    }
}
