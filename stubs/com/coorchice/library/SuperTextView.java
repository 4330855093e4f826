// Stand-in for the SuperTextView library: a TextView that runs pluggable adjusters (SuperTextView.a_2),
// which draw on it and react to its touches, and reports its shape to them (square corners and no
// stroke here: nothing in the app sets either).
package com.coorchice.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SuperTextView extends TextView {

    private final float corner = 0;
    private final float strokeWidth = 0;
    private final List<a_2> adjusters = new ArrayList<>();

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Attaches an adjuster: from now on it draws at its chosen moment and sees every touch.
     */
    public SuperTextView addAdjuster(a_2 adjuster) {
        if (adjuster != null && !adjusters.contains(adjuster)) {
            adjusters.add(adjuster);
            postInvalidate();
        }
        return this;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Radii of the four corners as x/y pairs (top-left, top-right, bottom-right, bottom-left), the
     * form Path.addRoundRect takes.
     */
    public float[] getCorners() {
        return new float[]{corner, corner, corner, corner, corner, corner, corner, corner};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        runAdjusters(a_2.a_3.BEFORE_DRAWABLE, canvas);
        // The TextView draws its drawables and then the text.
        super.onDraw(canvas);
        runAdjusters(a_2.a_3.AT_LAST, canvas);
    }

    private void runAdjusters(a_2.a_3 opportunity, Canvas canvas) {
        for (a_2 adjuster : adjusters) {
            if (adjuster.opportunity == opportunity) {
                adjuster.a(this, canvas);
            }
        }
    }

    /**
     * Adjusters see the event first; the TextView then handles it as usual (so clicks still work).
     * The event counts as consumed when an adjuster or the TextView took it, so an adjuster that
     * takes ACTION_DOWN also gets the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        for (a_2 adjuster : adjusters) {
            if (adjuster.a(this, event)) {
                consumed = true;
            }
        }
        boolean handled = super.onTouchEvent(event);
        return consumed || handled;
    }

    /**
     * An adjuster: draws on the view at its chosen moment and may react to its touches.
     */
    public abstract static class a_2 {

        /**
         * When an adjuster draws: before the view's drawables and text, or after everything.
         */
        public enum a_3 {
            BEFORE_DRAWABLE,
            AT_LAST
        }

        private a_3 opportunity = a_3.AT_LAST;

        /**
         * Chooses when this adjuster draws.
         */
        public a_2 a(a_3 opportunity) {
            if (opportunity != null) {
                this.opportunity = opportunity;
            }
            return this;
        }

        /**
         * Draws on the view.
         */
        public abstract void a(SuperTextView v, Canvas canvas);

        /**
         * Sees a touch on the view; true keeps the gesture coming to the view.
         */
        public boolean a(SuperTextView v, MotionEvent event) {
            return false;
        }
    }
}
