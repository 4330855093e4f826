/*
 * Carries one feature result through a 50 ms timer and replays it, unchanged, into
 * FaceLeaveListener.onFaceResult.
 */
package com.renvenia.taltato.a52education.ui.activity;

import io.reactivex.functions.Consumer;

import android.hardware.Camera;

import com.arcsoft.face.FaceFeature;

class RecognizeRetry implements Consumer<Long> {
    final FaceLeaveListener listener;
    final FaceFeature feature;
    final Integer faceId;
    final byte[] bs;
    final Camera.Size size;

    RecognizeRetry(FaceLeaveListener listener, FaceFeature feature, Integer faceId, byte[] bs, Camera.Size size) {
        this.listener = listener;
        this.feature = feature;
        this.faceId = faceId;
        this.bs = bs;
        this.size = size;
    }

    @Override
    public void accept(Long aLong) {
        // Runs on the computation scheduler, which timer uses by default. If liveness is still
        // UNKNOWN, the listener schedules another retry, so retries repeat every 50 ms until
        // liveness resolves or release disposes them.
        listener.onFaceResult(feature, faceId, bs, size);
    }
}
