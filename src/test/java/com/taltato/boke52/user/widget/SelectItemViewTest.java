/*
 * Checks that SelectItemView and UserTextItemView read the same select_item attributes. The left
 * image, title and centre text appear in left_img, center_tv and right_tv. The right icon is shown
 * unless select_item_right_icon_is_show is false. assertRow also checks that setContentAndColor
 * replaces the content text and sets its colour to #333333.
 */
package com.taltato.boke52.user.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltato.boke52.user.yrb_library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SelectItemViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the attributes every case shares; each call returns a fresh builder that callers
     * extend with the icon flag or build as is.
     */
    private static AttributeSetBuilder attrs() {
        return Robolectric.buildAttributeSet()
                .addAttribute(R.attr.select_item_left_img, "@drawable/ic_selected")
                .addAttribute(R.attr.select_item_title_text, "班级")
                .addAttribute(R.attr.select_item_center_text, "一年级");
    }

    /** The row shows the attributes; the right icon is hidden (INVISIBLE) or shown by default. */
    private void assertRow(FrameLayout row, int iconVisibility) {
        // Compares the bitmaps' pixels with sameAs rather than comparing drawable objects.
        assertTrue(((BitmapDrawable) ((ImageView) row.findViewById(R.id.left_img)).getDrawable()).getBitmap()
                .sameAs(((BitmapDrawable) context.getDrawable(R.drawable.ic_selected)).getBitmap()));
        // The title attribute lands in center_tv, and the centre attribute lands in right_tv.
        assertEquals("班级", ((TextView) row.findViewById(R.id.center_tv)).getText().toString());
        TextView content = row.findViewById(R.id.right_tv);
        assertEquals("一年级", content.getText().toString());
        assertEquals(iconVisibility, row.findViewById(R.id.right_icon).getVisibility());
        // Each class is cast to its own type to call its setContentAndColor.
        if (row instanceof SelectItemView) {
            ((SelectItemView) row).setContentAndColor("二年级");
        } else {
            ((UserTextItemView) row).setContentAndColor("二年级");
        }
        assertEquals("二年级", content.getText().toString());
        assertEquals(Color.parseColor("#333333"), content.getCurrentTextColor());
    }

    @Test
    public void bothRowsShowTheirXmlAttributes() {
        // A false flag gives INVISIBLE, not GONE; with no flag the icon stays VISIBLE.
        assertRow(new SelectItemView(context, attrs()
                .addAttribute(R.attr.select_item_right_icon_is_show, "false").build()), View.INVISIBLE);
        assertRow(new SelectItemView(context, attrs().build()), View.VISIBLE);
        assertRow(new UserTextItemView(context, attrs()
                .addAttribute(R.attr.select_item_right_icon_is_show, "false").build()), View.INVISIBLE);
        assertRow(new UserTextItemView(context, attrs().build()), View.VISIBLE);
    }
}
