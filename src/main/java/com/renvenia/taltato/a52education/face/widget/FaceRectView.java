/*
 * Draws a box and label for each face in the stored list over whatever lies beneath the view.
 * Callers clear and add face lists, each change schedules a redraw, and onDraw passes every stored
 * entry, with the one shared paint, to FaceDrawHelper.
 */
package com.renvenia.taltato.a52education.face.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renvenia.taltato.a52education.face.model.FaceRectInfo;
import com.renvenia.taltato.a52education.face.util.FaceDrawHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A transparent view over the camera preview that draws the boxes and labels of the faces it was
 * given (in its own coordinates, see FaceDrawHelper).
 */
public class FaceRectView extends View {
    /**
     * Copy-on-write, so the list can be changed off the UI thread while onDraw iterates a stable
     * snapshot of it.
     */
    private final List<FaceRectInfo> faceRectInfos = new CopyOnWriteArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FaceRectView(Context context) {
        this(context, null);
    }

    public FaceRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (FaceRectInfo info : faceRectInfos) {
            FaceDrawHelper.drawFaceRect(canvas, info, paint);
        }
    }

    public void clearFaceInfo() {
        faceRectInfos.clear();
        postInvalidate();
    }

    public void addFaceInfo(List<FaceRectInfo> infos) {
        // Appends without replacing, so call clearFaceInfo before each new set of faces or the old
        // boxes stay drawn.
        faceRectInfos.addAll(infos);
        postInvalidate();
    }
}
