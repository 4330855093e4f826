/*
 * Checks AutoTextView's shrink-to-fit. fit measures and lays out a view of a given width and
 * returns the text size it settles on. widthAt measures text with the view's own paint at a chosen
 * size, which lets the test build widths just above or below a fit.
 */
package com.taltato.boke52.user.widget;

import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class AutoTextViewTest {

    private static float fit(String text, int width) {
        AutoTextView view = new AutoTextView(RuntimeEnvironment.getApplication());
        view.setText(text);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, 100);
        return view.getTextSize();
    }

    private static float widthAt(String text, float size) {
        // Copies the view's paint so typeface and density match, changing only the size.
        Paint paint = new Paint(new AutoTextView(RuntimeEnvironment.getApplication()).getPaint());
        paint.setTextSize(size);
        return paint.measureText(text);
    }

    @Test
    public void textShrinksToTheViewWidthNotBelowTenPixels() {
        // start is the view's default text size in pixels at xxhdpi.
        float start = new AutoTextView(RuntimeEnvironment.getApplication()).getTextSize();
        String text = "二年级一班 张三";
        // Fits: keeps its size.
        assertEquals(start, fit(text, (int) widthAt(text, start) + 10), 0f);
        // Too wide: the largest size, in 1px steps down from the start, that fits.
        int width = (int) widthAt(text, start - 3.5f);
        float size = fit(text, width);
        assertEquals(start - 4, size, 0f);
        assertTrue(widthAt(text, size) <= width && widthAt(text, size + 1) > width);
        // Far too wide: stops at 10px.
        assertEquals(10f, fit(text + text + text, 20), 0f);
    }
}
