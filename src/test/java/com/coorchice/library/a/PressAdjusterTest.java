/*
 * Renders a SuperTextView into a bitmap under Robolectric's native graphics and checks what
 * pressing and releasing it changes: the text colour and the fill behind the text. The test
 * measures and lays the view out itself, as it sits in no window, then dispatches touch events and
 * draws again after each one.
 */
package com.coorchice.library.a;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.coorchice.library.SuperTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PressAdjusterTest {

    /**
     * Expected pressed fill, compared to pixels by exact equality, so it is fully opaque (alpha
     * FF).
     */
    private static final int FILL = 0xFF00AA00;

    /**
     * Uses the laid-out size, so it must run after layout; here that gives a 200 by 80 ARGB
     * bitmap.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Scans all width times height pixels (16000 for 200 by 80) for an exact match; anti-aliased
     * glyph edges differ, so a match needs at least one fully covered text pixel.
     */
    private static boolean hasPixel(Bitmap bitmap, int color) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return java.util.Arrays.stream(pixels).anyMatch(p -> p == color);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the point (20, 20) lies inside the 200 by 80
        // bounds, so the view takes the event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 20, 20, 0));
    }

    @Test
    public void pressFillsBehindThePressTextColourAndReleaseRestores() {
        SuperTextView view = new SuperTextView(RuntimeEnvironment.getApplication(), null);
        view.setText("签到");
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60);
        view.setTextColor(Color.BLACK);
        view.addAdjuster(new a_2(FILL).a(Color.RED));
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 80);
        // Pixel (1, 1) is a corner away from the text, so it shows only whatever is drawn behind
        // it: nothing before a touch.
        assertEquals(Color.TRANSPARENT, draw(view).getPixel(1, 1));

        touch(view, MotionEvent.ACTION_DOWN);
        assertEquals(Color.RED, view.getCurrentTextColor());
        Bitmap pressed = draw(view);
        assertEquals(FILL, pressed.getPixel(1, 1));
        // The fill is drawn before the text, so the red text shows on it.
        assertTrue(hasPixel(pressed, Color.RED));

        touch(view, MotionEvent.ACTION_UP);
        assertEquals(Color.BLACK, view.getCurrentTextColor());
        Bitmap released = draw(view);
        assertEquals(Color.TRANSPARENT, released.getPixel(1, 1));
        assertTrue(hasPixel(released, Color.BLACK));
    }
}
