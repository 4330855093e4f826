// Stand-in for the AutoLayout library's LinearLayout: a LinearLayout whose children are scaled
// from the design size to the screen when they are added (see com.zhy.autolayout.c.b).
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zhy.autolayout.c.b;

public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        b.a(child);
    }
}
