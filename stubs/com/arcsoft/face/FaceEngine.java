// Stand-in for the device face SDK's engine (the SDK itself runs on the device only). It decides
// from the frame's own pixels: a face is a region that differs from the background, its feature
// is a small grid of the region's brightness and colour, and two features are compared by how
// well those grids agree. Activation is a licence check that this stand-in always refuses.
package com.arcsoft.face;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class FaceEngine {

    // functions, OR-ed into the mask given to init and process
    public static final int ASF_FACE_DETECT = 0x1;
    public static final int ASF_FACE_RECOGNITION = 0x4;
    public static final int ASF_LIVENESS = 0x80;

    // image formats
    public static final int CP_PAF_BGR24 = 0x201;
    public static final int CP_PAF_NV21 = 0x802;

    // detect modes: frames of a video, or single images
    public static final long ASF_DETECT_MODE_VIDEO = 0x0L;
    public static final long ASF_DETECT_MODE_IMAGE = 0xFFFFFFFFL;

    // which face orientation detection tries first
    public static final int ASF_OP_0_ONLY = 0x1;
    public static final int ASF_OP_90_ONLY = 0x2;
    public static final int ASF_OP_270_ONLY = 0x3;
    public static final int ASF_OP_180_ONLY = 0x4;
    public static final int ASF_OP_0_HIGHER_EXT = 0x5;

    private static final String VERSION = "stand-in 1.0";

    private boolean initialised;
    private int functions;
    private int minFaceScale;
    private int maxFaces;
    private final List<LivenessInfo> lastLiveness = new ArrayList<>();

    public FaceEngine() {
    }

    /**
     * Licence activation. There is no licence for this stand-in, so it always refuses with
     * {@link ErrorInfo#MERR_ASF_NOT_ACTIVATED} (or {@link ErrorInfo#MERR_INVALID_PARAM} when an
     * argument is missing).
     */
    public int active(Context context, String appId, String sdkKey) {
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(sdkKey)) {
            return ErrorInfo.MERR_INVALID_PARAM;
        }
        return ErrorInfo.MERR_ASF_NOT_ACTIVATED;
    }

    /**
     * Prepares the engine. detectFaceScaleVal (2..32) sets the smallest face: the longer side of
     * the frame divided by it; detectFaceMaxNum (1..50) caps the faces found in one frame.
     */
    public synchronized int init(Context context, long detectMode, int detectFaceOrientPriority,
                                 int detectFaceScaleVal, int detectFaceMaxNum, int combinedMask) {
        if (initialised) {
            return ErrorInfo.MERR_BAD_STATE;
        }
        if (context == null
                || (detectMode != ASF_DETECT_MODE_VIDEO && detectMode != ASF_DETECT_MODE_IMAGE)
                || detectFaceOrientPriority < ASF_OP_0_ONLY || detectFaceOrientPriority > ASF_OP_0_HIGHER_EXT
                || detectFaceScaleVal < 2 || detectFaceScaleVal > 32
                || detectFaceMaxNum < 1 || detectFaceMaxNum > 50
                || (combinedMask & ASF_FACE_DETECT) == 0
                || (combinedMask & ~(ASF_FACE_DETECT | ASF_FACE_RECOGNITION | ASF_LIVENESS)) != 0) {
            return ErrorInfo.MERR_INVALID_PARAM;
        }
        functions = combinedMask;
        minFaceScale = detectFaceScaleVal;
        maxFaces = detectFaceMaxNum;
        initialised = true;
        return ErrorInfo.MOK;
    }

    public int getVersion(VersionInfo versionInfo) {
        if (versionInfo == null) {
            return ErrorInfo.MERR_INVALID_PARAM;
        }
        versionInfo.set(VERSION, "2024-01-01", "stand-in for the device face SDK");
        return ErrorInfo.MOK;
    }

    public synchronized int unInit() {
        if (!initialised) {
            return ErrorInfo.MERR_BAD_STATE;
        }
        initialised = false;
        lastLiveness.clear();
        return ErrorInfo.MOK;
    }

    /** Fills faceInfoList with the faces of the frame, largest first (none for a uniform frame). */
    public synchronized int detectFaces(byte[] data, int width, int height, int format, List<FaceInfo> faceInfoList) {
        int check = check(ASF_FACE_DETECT);
        if (check != ErrorInfo.MOK) {
            return check;
        }
        FrameAnalyzer.Frame frame = FrameAnalyzer.read(data, width, height, format);
        if (frame == null || faceInfoList == null) {
            return ErrorInfo.MERR_INVALID_PARAM;
        }
        faceInfoList.clear();
        int minSide = Math.max(8, Math.max(width, height) / minFaceScale);
        for (Rect rect : FrameAnalyzer.detect(frame, minSide, maxFaces)) {
            faceInfoList.add(new FaceInfo(rect));
        }
        return ErrorInfo.MOK;
    }

    /**
     * Runs the functions of combinedMask on the given faces of the frame; with ASF_LIVENESS the
     * result is read by getLiveness: ALIVE for a face that shows in the frame, NOT_ALIVE for a box
     * that holds no more than a flat patch.
     */
    public synchronized int process(byte[] data, int width, int height, int format, List<FaceInfo> faceInfoList,
                                    int combinedMask) {
        int check = check(combinedMask);
        if (check != ErrorInfo.MOK) {
            return check;
        }
        FrameAnalyzer.Frame frame = FrameAnalyzer.read(data, width, height, format);
        if (frame == null || faceInfoList == null) {
            return ErrorInfo.MERR_INVALID_PARAM;
        }
        lastLiveness.clear();
        if ((combinedMask & ASF_LIVENESS) != 0) {
            for (FaceInfo face : faceInfoList) {
                lastLiveness.add(new LivenessInfo(FrameAnalyzer.alive(frame, face.getRect())
                        ? LivenessInfo.ALIVE : LivenessInfo.NOT_ALIVE));
            }
        }
        return ErrorInfo.MOK;
    }

    /** The liveness of each face of the last process call, in the same order. */
    public synchronized int getLiveness(List<LivenessInfo> livenessInfoList) {
        int check = check(ASF_LIVENESS);
        if (check != ErrorInfo.MOK) {
            return check;
        }
        if (livenessInfoList == null) {
            return ErrorInfo.MERR_INVALID_PARAM;
        }
        livenessInfoList.clear();
        livenessInfoList.addAll(lastLiveness);
        return ErrorInfo.MOK;
    }

    public synchronized int extractFaceFeature(byte[] data, int width, int height, int format, FaceInfo faceInfo,
                                               FaceFeature feature) {
        int check = check(ASF_FACE_RECOGNITION);
        if (check != ErrorInfo.MOK) {
            return check;
        }
        FrameAnalyzer.Frame frame = FrameAnalyzer.read(data, width, height, format);
        if (frame == null || faceInfo == null || feature == null) {
            return ErrorInfo.MERR_INVALID_PARAM;
        }
        byte[] featureData = FrameAnalyzer.feature(frame, faceInfo.getRect());
        if (featureData == null) {
            return ErrorInfo.MERR_INVALID_PARAM;
        }
        feature.setFeatureData(featureData);
        return ErrorInfo.MOK;
    }

    /** Puts the similarity of the two features, 0..1, into faceSimilar. */
    public synchronized int compareFaceFeature(FaceFeature feature1, FaceFeature feature2, FaceSimilar faceSimilar) {
        int check = check(ASF_FACE_RECOGNITION);
        if (check != ErrorInfo.MOK) {
            return check;
        }
        if (feature1 == null || feature2 == null || faceSimilar == null
                || feature1.getFeatureData() == null || feature2.getFeatureData() == null) {
            return ErrorInfo.MERR_INVALID_PARAM;
        }
        faceSimilar.setScore(FrameAnalyzer.similarity(feature1.getFeatureData(), feature2.getFeatureData()));
        return ErrorInfo.MOK;
    }

    private int check(int neededFunctions) {
        if (!initialised) {
            return ErrorInfo.MERR_BAD_STATE;
        }
        if ((functions & neededFunctions) != neededFunctions) {
            return ErrorInfo.MERR_ASF_EX_FEATURE_UNSUPPORTED_ON_INIT;
        }
        return ErrorInfo.MOK;
    }
}
