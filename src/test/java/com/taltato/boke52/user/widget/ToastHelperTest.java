/*
 * Checks ToastHelper's five toast kinds. Each call shows a toast whose layout holds toast_text,
 * toast_icon and a nine-patch background. assertToast reads the latest toast and compares its
 * text, icon bitmap and frame colour filter. The four tinted kinds each use their own icon and an
 * SRC_IN colour, while the plain kind hides the icon and leaves the frame unfiltered.
 */
package com.taltato.boke52.user.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltato.boke52.user.yrb_library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ToastHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Checks the latest toast: its text, its icon (or none) and the colour of its frame (or none). */
    private void assertToast(String text, int iconRes, Integer frameColor) {
        // Only the latest toast is inspected, so each kind is checked straight after it is shown.
        View layout = ShadowToast.getLatestToast().getView();
        assertEquals(text, ((TextView) layout.findViewById(R.id.toast_text)).getText().toString());
        ImageView icon = layout.findViewById(R.id.toast_icon);
        // An iconRes of 0 means no icon is expected, and the icon must then be GONE rather than
        // INVISIBLE.
        if (iconRes == 0) {
            assertEquals(View.GONE, icon.getVisibility());
        } else {
            assertEquals(View.VISIBLE, icon.getVisibility());
            // The icon is set as the view's background, not its image, so getBackground is
            // compared.
            assertTrue(((BitmapDrawable) icon.getBackground()).getBitmap().sameAs(
                    ((BitmapDrawable) context.getDrawable(iconRes)).getBitmap()));
        }
        NinePatchDrawable frame = (NinePatchDrawable) layout.getBackground();
        if (frameColor == null) {
            assertNull(frame.getPaint().getColorFilter());
        } else {
            // PorterDuffColorFilter equality compares colour and mode, so the frame must be tinted
            // with exactly SRC_IN.
            assertEquals(new PorterDuffColorFilter(frameColor, PorterDuff.Mode.SRC_IN), frame.getPaint().getColorFilter());
        }
    }

    @Test
    public void eachKindShowsItsIconAndFrameColour() {
        ToastHelper.showError("出错了");
        assertToast("出错了", R.mipmap.ic_error_outline_white_48dp, Color.parseColor("#FFA900"));
        ToastHelper.showInfo("提示");
        assertToast("提示", R.mipmap.ic_info_outline_white_48dp, Color.parseColor("#3F51B5"));
        ToastHelper.showSuccess("成功");
        assertToast("成功", R.mipmap.ic_check_white_48dp, Color.parseColor("#388E3C"));
        ToastHelper.showFailure("失败");
        assertToast("失败", R.mipmap.ic_clear_white_48dp, Color.parseColor("#FD4C5B"));
        // After the tinted ones, the plain toast has no icon and an untinted frame.
        ToastHelper.show("普通");
        assertToast("普通", 0, null);
        // One shown toast per call, five in all.
        assertEquals(5, ShadowToast.shownToastCount());
    }
}
