package com.renvenia.taltato.a52education.face.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;

import com.arcsoft.face.LivenessInfo;
import com.renvenia.taltato.a52education.face.model.FaceRectInfo;
import com.renvenia.taltato.a52education.face.widget.FaceRectView;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps face boxes from preview frame coordinates to the coordinates of the view over the preview
 * (the frame turned by the display orientation, scaled to the view, mirrored for the front camera
 * and once more when the preview is mirrored) and hands them to a FaceRectView.
 */
public class FaceDrawHelper {
    private static final int RECT_THICKNESS = 4;
    private static final int TEXT_SIZE = 30;

    private final int previewWidth;
    private final int previewHeight;
    private int viewWidth;
    private int viewHeight;
    private final int displayOrientation;
    private final boolean mirrored;

    public FaceDrawHelper(int previewWidth, int previewHeight, int viewWidth, int viewHeight, int displayOrientation,
                          int cameraId, boolean isMirror) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.displayOrientation = displayOrientation;
        this.mirrored = (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) != isMirror;
    }

    /** Shows the boxes of infos, in view coordinates, on the view (replacing what it showed). */
    public void draw(FaceRectView view, List<FaceRectInfo> infos) {
        if (view == null) {
            return;
        }
        if (viewWidth <= 0 || viewHeight <= 0) {
            // the camera opened before the views were laid out: take the view's own size
            viewWidth = view.getWidth();
            viewHeight = view.getHeight();
        }
        List<FaceRectInfo> adjusted = new ArrayList<>();
        if (infos != null) {
            for (FaceRectInfo info : infos) {
                adjusted.add(new FaceRectInfo(adjustRect(info.getRect()), info.getSex(), info.getAge(),
                        info.getLiveness(), info.getName()));
            }
        }
        view.clearFaceInfo();
        view.addFaceInfo(adjusted);
    }

    /** The box of a frame rect in view coordinates. */
    private Rect adjustRect(Rect rect) {
        boolean turned = displayOrientation == 90 || displayOrientation == 270;
        int frameW = turned ? previewHeight : previewWidth;
        int frameH = turned ? previewWidth : previewHeight;
        Rect r;
        switch (displayOrientation) {
            case 90:
                r = new Rect(previewHeight - rect.bottom, rect.left, previewHeight - rect.top, rect.right);
                break;
            case 180:
                r = new Rect(previewWidth - rect.right, previewHeight - rect.bottom, previewWidth - rect.left,
                        previewHeight - rect.top);
                break;
            case 270:
                r = new Rect(rect.top, previewWidth - rect.right, rect.bottom, previewWidth - rect.left);
                break;
            default:
                r = new Rect(rect);
                break;
        }
        float sx = frameW > 0 ? (float) viewWidth / frameW : 0f;
        float sy = frameH > 0 ? (float) viewHeight / frameH : 0f;
        Rect scaled = new Rect(Math.round(r.left * sx), Math.round(r.top * sy), Math.round(r.right * sx),
                Math.round(r.bottom * sy));
        if (mirrored) {
            scaled.set(viewWidth - scaled.right, scaled.top, viewWidth - scaled.left, scaled.bottom);
        }
        return scaled;
    }

    /**
     * Draws one face: its box (green when alive, red when not, yellow when unknown) and its name
     * above it.
     */
    public static void drawFaceRect(Canvas canvas, FaceRectInfo info, Paint paint) {
        if (canvas == null || info == null || info.getRect() == null) {
            return;
        }
        int color;
        if (info.getLiveness() == LivenessInfo.ALIVE) {
            color = Color.GREEN;
        } else if (info.getLiveness() == LivenessInfo.NOT_ALIVE) {
            color = Color.RED;
        } else {
            color = Color.YELLOW;
        }
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(RECT_THICKNESS);
        canvas.drawRect(info.getRect(), paint);

        if (info.getName() != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(TEXT_SIZE);
            canvas.drawText(info.getName(), info.getRect().left, info.getRect().top - RECT_THICKNESS * 2, paint);
        }
    }
}
