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

    private int a = Color.TRANSPARENT;
    private int b = -99;

    public a_2(int fillColor) {
        a = fillColor;
        a(a_3.BEFORE_DRAWABLE);
        b();
    }

    private int c = -99;
    private boolean d = false;

    private Paint g;
    private RectF f;
    private Path e;

    /**
     * 初始化画笔，该方法在构造方法中被执行。
     */
    private void b(){
        if(g == null){
            g = new Paint();
        }
        g.reset();
        g.setAntiAlias(true);
        g.setDither(true);
    }

    /**
     * @param pressTextColor 按下后的字体颜色
     */
    public SuperTextView.a_2 a(int pressTextColor) {
        b = pressTextColor;
        return this;
    }

    public SuperTextView.a_2 b(int fillColor) {
        a = fillColor;
        return this;
    }

    @Override
    public void a(SuperTextView v, Canvas canvas) {
        if(d){
            if (e == null) {
                e = new Path();
            } else {
                e.reset();
            }
            if (f == null) {
                f = new RectF();
            } else {
                f.setEmpty();
            }
            float strokeWidth = v.getStrokeWidth();
            f.set(strokeWidth, strokeWidth,
                    v.getWidth() - strokeWidth,
                    v.getHeight() - strokeWidth);
            e.addRoundRect(f, v.getCorners(), Path.Direction.CW);

            g.setStyle(Paint.Style.FILL);
            g.setColor(a);
            canvas.drawPath(e, g);
        }
    }

    @Override
    public boolean a(SuperTextView v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN: {
                if(c == -99){
                    c = v.getCurrentTextColor();
                }
                if(b != -99 && v.getCurrentTextColor() != b){
                    v.setTextColor(b);
                }
                d = true;
                v.postInvalidate();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:{
                if(c != -99 && v.getCurrentTextColor() != c){
                    v.setTextColor(c);
                }
                d = false;
                v.postInvalidate();
                break;
            }
        }
        return true;
    }
}
