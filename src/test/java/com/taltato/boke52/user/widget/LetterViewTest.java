/*
 * Checks LetterView's touch selection. selected draws the view onto a Canvas that records every
 * text drawn with Color.BLUE paint, and touch sends a motion event at x=10. With 26 rows of 20px,
 * a down touch selects nothing and a move selects the row under the finger. A move past the end
 * gives Z, and a move above the top followed by up still leaves Z.
 */
package com.taltato.boke52.user.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LetterViewTest {

    /** Draws the view and returns the letters it drew with the blue selected paint. */
    private static List<String> selected(LetterView view) {
        final List<String> blue = new ArrayList<>();
        // The anonymous Canvas has no bitmap, and only drawText is overridden; all other drawing
        // goes to the base class.
        view.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (paint.getColor() == Color.BLUE) {
                    blue.add(text);
                }
            }
        });
        return blue;
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event uses metaState 0, and its x of 10 lies inside the 40px width.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    @Test
    public void movingSelectsTheLetterUnderTheFinger() {
        LetterView view = new LetterView(RuntimeEnvironment.getApplication());
        // 26 rows of 20px.
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(520, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 40, 520);
        assertEquals(0, selected(view).size());

        // y = 45 falls in the third row (40..59), the letter C, but a down alone selects nothing.
        touch(view, MotionEvent.ACTION_DOWN, 45);
        assertEquals(0, selected(view).size());
        touch(view, MotionEvent.ACTION_MOVE, 45);
        assertEquals("[C]", selected(view).toString());
        // 10000 is far past the 520px height, and the selection ends on the last letter.
        touch(view, MotionEvent.ACTION_MOVE, 10000);
        assertEquals("[Z]", selected(view).toString());
        // -5 lies above the first row, yet the selection stays on Z and does not move to A.
        touch(view, MotionEvent.ACTION_MOVE, -5);
        touch(view, MotionEvent.ACTION_UP, -5);
        assertEquals("[Z]", selected(view).toString());
    }
}
