/*
 * Draws a filled rounded-rectangle highlight on a SuperTextView while a touch is held, and can
 * switch the text color for as long as the press lasts. The touch handler a(SuperTextView,
 * MotionEvent) sets the shared pressed flag, swaps the text color and asks for a redraw. The draw
 * method a(SuperTextView, Canvas) then reads that flag to decide whether to paint. The value -99
 * marks a text color as not yet known or not set. Both the fill color and the press text color can
 * be changed with the chained setters b and a.
 */
package com.coorchice.library.a;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.coorchice.library.SuperTextView;

/**
 * 按下后的背景以及字体颜色
 */
public class a_2 extends SuperTextView.a_2 {

    private int pressBgColor = Color.TRANSPARENT;
    /**
     * -99 means no press text color was given, so pressing leaves the text color as it is.
     */
    private int pressTextColor = -99;

    public a_2(int fillColor) {
        pressBgColor = fillColor;
        a(a_3.BEFORE_DRAWABLE);
        initPaint();
    }

    /**
     * Captured on the first ACTION_DOWN and kept from then on, so every release restores the color
     * the view had before its first press.
     */
    private int normalTextColor = -99;
    private boolean pressed = false;

    private Paint paint;
    private RectF rect;
    private Path path;

    /**
     * 初始化画笔，该方法在构造方法中被执行。
     */
    private void initPaint(){
        if(paint == null){
            paint = new Paint();
        }
        // Clears any earlier settings so the paint always starts from defaults plus anti-aliasing
        // and dither.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    /**
     * @param pressTextColor 按下后的字体颜色
     */
    public SuperTextView.a_2 a(int pressTextColor) {
        this.pressTextColor = pressTextColor;
        return this;
    }

    public SuperTextView.a_2 b(int fillColor) {
        pressBgColor = fillColor;
        return this;
    }

    @Override
    public void a(SuperTextView v, Canvas canvas) {
        // Nothing is painted unless a touch is down. The path and rect are reused across frames
        // rather than allocated on every draw.
        if(pressed){
            if (path == null) {
                path = new Path();
            } else {
                path.reset();
            }
            if (rect == null) {
                rect = new RectF();
            } else {
                rect.setEmpty();
            }
            float strokeWidth = v.getStrokeWidth();
            // Insets the fill by the stroke width on every side so it stays inside the border. For
            // example, a 100x40 view with stroke 2 gives the rect (2, 2, 98, 38).
            rect.set(strokeWidth, strokeWidth,
                    v.getWidth() - strokeWidth,
                    v.getHeight() - strokeWidth);
            // Uses the view's corner radii array, so the highlight follows the same rounded shape
            // as the view.
            path.addRoundRect(rect, v.getCorners(), Path.Direction.CW);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(pressBgColor);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean a(SuperTextView v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN: {
                if(normalTextColor == -99){
                    normalTextColor = v.getCurrentTextColor();
                }
                // Switches the color only when a press color was set and differs from the current
                // one.
                if(pressTextColor != -99 && v.getCurrentTextColor() != pressTextColor){
                    v.setTextColor(pressTextColor);
                }
                pressed = true;
                // The redraw lets the draw method see the new pressed flag.
                v.postInvalidate();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:{
                if(normalTextColor != -99 && v.getCurrentTextColor() != normalTextColor){
                    v.setTextColor(normalTextColor);
                }
                pressed = false;
                v.postInvalidate();
                break;
            }
        }
        // Returns true for every action, including those not handled above, so the view keeps
        // receiving the rest of the gesture.
        return true;
    }
}
