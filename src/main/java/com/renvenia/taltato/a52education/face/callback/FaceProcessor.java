package com.renvenia.taltato.a52education.face.callback;

import android.graphics.Rect;
import android.hardware.Camera;

import com.arcsoft.face.ErrorInfo;
import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.FaceInfo;
import com.arcsoft.face.LivenessInfo;
import com.renvenia.taltato.a52education.face.model.TrackedFace;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Works on the camera's preview frames with one engine: finds the faces of each frame, gives each
 * face a track id that it keeps while it overlaps its box of the frame before, asks the engine for
 * its liveness, and extracts features on a worker thread, at most queueSize requests waiting.
 * Feature results go to the FaceListener from that worker (a null feature when the request could
 * not be served, so that the caller can ask again). Names given with setName show per track.
 */
public class FaceProcessor {
    /** Share of the union that two boxes of consecutive frames overlap to be the same face. */
    private static final float SAME_FACE_OVERLAP = 0.3f;

    private final FaceEngine faceEngine;
    private final Camera.Size previewSize;
    private final FaceListener faceListener;
    private final ThreadPoolExecutor frExecutor;
    private final Map<Integer, String> names = new ConcurrentHashMap<>();
    private List<TrackedFace> lastFaces = new ArrayList<>();
    private int currentTrackId;
    private volatile boolean released;

    private FaceProcessor(FaceProcessorBuilder builder) {
        faceEngine = builder.faceEngine;
        previewSize = builder.previewSize;
        faceListener = builder.faceListener;
        currentTrackId = builder.currentTrackId;
        frExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(Math.max(1, builder.queueSize)), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "face-feature");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /** The faces of one NV21 preview frame, largest first, with their track ids and liveness. */
    public List<TrackedFace> onPreviewFrame(byte[] nv21, Camera camera) {
        List<FaceInfo> faces = new ArrayList<>();
        List<LivenessInfo> liveness = new ArrayList<>();
        Camera.Size size = previewSize != null ? previewSize
                : camera != null ? camera.getParameters().getPreviewSize() : null;
        synchronized (this) {
            if (released || faceEngine == null || nv21 == null || size == null) {
                return new ArrayList<>();
            }
            if (faceEngine.detectFaces(nv21, size.width, size.height, FaceEngine.CP_PAF_NV21, faces) != ErrorInfo.MOK) {
                faces.clear();
            } else if (!faces.isEmpty() && faceEngine.process(nv21, size.width, size.height, FaceEngine.CP_PAF_NV21,
                    faces, FaceEngine.ASF_LIVENESS) == ErrorInfo.MOK) {
                faceEngine.getLiveness(liveness);
            }
        }
        List<TrackedFace> tracked = new ArrayList<>();
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < faces.size(); i++) {
            FaceInfo face = faces.get(i);
            int trackId = previousTrack(face.getRect(), ids);
            if (trackId < 0) {
                currentTrackId = currentTrackId == Integer.MAX_VALUE ? 1 : currentTrackId + 1;
                trackId = currentTrackId;
            }
            ids.add(trackId);
            LivenessInfo faceLiveness = i < liveness.size() ? liveness.get(i) : new LivenessInfo(LivenessInfo.UNKNOWN);
            tracked.add(new TrackedFace(face, faceLiveness, trackId));
        }
        lastFaces = tracked;
        names.keySet().retainAll(ids);
        return tracked;
    }

    /** The track id of the face of the frame before that overlaps rect most, or -1. */
    private int previousTrack(Rect rect, Set<Integer> taken) {
        int best = -1;
        float bestOverlap = SAME_FACE_OVERLAP;
        for (TrackedFace before : lastFaces) {
            float overlap = overlap(rect, before.getFaceInfo().getRect());
            if (overlap >= bestOverlap && !taken.contains(before.getTrackId())) {
                bestOverlap = overlap;
                best = before.getTrackId();
            }
        }
        return best;
    }

    private static float overlap(Rect a, Rect b) {
        Rect common = new Rect();
        if (!common.setIntersect(a, b)) {
            return 0f;
        }
        float shared = (float) common.width() * common.height();
        return shared / ((float) a.width() * a.height() + (float) b.width() * b.height() - shared);
    }

    public String getName(int trackId) {
        return names.get(trackId);
    }

    public void setName(int trackId, String name) {
        if (name == null) {
            names.remove(trackId);
        } else {
            names.put(trackId, name);
        }
    }

    /**
     * Queues the extraction of the feature of faceInfo from the frame; the result reaches the
     * FaceListener with trackId. A full queue answers at once with a null feature.
     */
    public void requestFaceFeature(byte[] nv21, FaceInfo faceInfo, int width, int height, int format, int trackId) {
        if (released || faceListener == null) {
            return;
        }
        if (nv21 == null || faceInfo == null) {
            faceListener.onFaceResult(null, trackId, nv21, previewSize);
            return;
        }
        try {
            frExecutor.execute(new FeatureTask(nv21.clone(), new FaceInfo(faceInfo), width, height, format, trackId));
        } catch (RejectedExecutionException e) {
            faceListener.onFaceResult(null, trackId, nv21, previewSize);
        }
    }

    /** The last track id handed out. */
    public int getCurrentTrackId() {
        return currentTrackId;
    }

    /** Stops the feature worker (waiting requests are dropped) and forgets tracks and names. */
    public void release() {
        released = true;
        frExecutor.shutdownNow();
        names.clear();
        lastFaces = new ArrayList<>();
    }

    private class FeatureTask implements Runnable {
        private final byte[] nv21;
        private final FaceInfo faceInfo;
        private final int width;
        private final int height;
        private final int format;
        private final int trackId;

        FeatureTask(byte[] nv21, FaceInfo faceInfo, int width, int height, int format, int trackId) {
            this.nv21 = nv21;
            this.faceInfo = faceInfo;
            this.width = width;
            this.height = height;
            this.format = format;
            this.trackId = trackId;
        }

        @Override
        public void run() {
            try {
                FaceFeature feature = new FaceFeature();
                int code;
                synchronized (FaceProcessor.this) {
                    if (released) {
                        return;
                    }
                    code = faceEngine.extractFaceFeature(nv21, width, height, format, faceInfo, feature);
                }
                faceListener.onFaceResult(code == ErrorInfo.MOK ? feature : null, trackId, nv21, previewSize);
            } catch (RuntimeException e) {
                faceListener.onError(e);
            }
        }
    }

    public static class FaceProcessorBuilder {
        private FaceEngine faceEngine;
        private int queueSize = 1;
        private Camera.Size previewSize;
        private FaceListener faceListener;
        private int currentTrackId;

        public FaceProcessorBuilder() {
        }

        public FaceProcessorBuilder faceEngine(FaceEngine faceEngine) {
            this.faceEngine = faceEngine;
            return this;
        }

        /** How many feature requests may wait for the worker. */
        public FaceProcessorBuilder queueSize(int queueSize) {
            this.queueSize = queueSize;
            return this;
        }

        public FaceProcessorBuilder previewSize(Camera.Size previewSize) {
            this.previewSize = previewSize;
            return this;
        }

        public FaceProcessorBuilder faceListener(FaceListener faceListener) {
            this.faceListener = faceListener;
            return this;
        }

        /** The last track id handed out before, so that new faces go on from it. */
        public FaceProcessorBuilder currentTrackId(int currentTrackId) {
            this.currentTrackId = currentTrackId;
            return this;
        }

        public FaceProcessor build() {
            return new FaceProcessor(this);
        }
    }
}
