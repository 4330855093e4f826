/*
 * Receives the feature result for each tracked face and decides whether to search now, retry after
 * 50 ms while liveness is still unknown, or mark the track so it is searched again or rejected.
 * Every decision writes only to the activity's shared maps or its disposable container.
 */
package com.renvenia.taltato.a52education.ui.activity;

import io.reactivex.Observable;

import android.hardware.Camera;
import android.support.annotation.Nullable;
import android.util.Log;

import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.LivenessInfo;
import com.renvenia.taltato.a52education.face.callback.FaceListener;

import java.util.concurrent.TimeUnit;

class FaceLeaveListener implements FaceListener {
    final FaceLeaveActivity activity;
    FaceLeaveListener(FaceLeaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception e) {
        Log.e(activity.getClass().getSimpleName(), "onFail: " + e.getMessage());
    }

    @Override
    public void onFaceResult(@Nullable FaceFeature faceFeature, Integer requestId, byte[] nv21, Camera.Size previewSize) {
        // A null feature means extraction failed; state 2 lets the next frame request the feature
        // again.
        if (faceFeature != null) {
            //FR成功
            if (!activity.livenessEnabled) {
                activity.recognizeFace(faceFeature, requestId, nv21, previewSize);
            } else {
                //获取与当前人脸关联的liveness
                if (activity.livenessMap.get(requestId) != null && activity.livenessMap.get(requestId) == LivenessInfo.ALIVE) {
                    activity.recognizeFace(faceFeature, requestId, nv21, previewSize);
                    //活体检测未出结果，延迟50ms再执行
                } else if (activity.livenessMap.get(requestId) != null && activity.livenessMap.get(requestId) == LivenessInfo.UNKNOWN) {
                    activity.compositeDisposable.add(Observable.timer(50L,TimeUnit.MILLISECONDS)
                            .subscribe(new RecognizeRetry(this, faceFeature, requestId, nv21, previewSize)));
                } else {
                    // State 3 is reached when liveness is missing or anything other than ALIVE or
                    // UNKNOWN; the preview callback never requests this track again.
                    activity.trackStates.put(requestId, 3);
                }
            }
        } else {
            activity.trackStates.put(requestId, 2);
        }
    }


}
