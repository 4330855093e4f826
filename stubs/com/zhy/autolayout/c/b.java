// Stand-in for the AutoLayout library's size helper: scales a view's pixel sizes from the design
// size the app declares (manifest meta-data "design_width" and "design_height", in px) to the
// screen. Without that meta-data views keep their sizes.
package com.zhy.autolayout.c;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class b {

    /** Views already scaled, so a view is never scaled twice. */
    private static final Map<View, Boolean> SCALED = Collections.synchronizedMap(new WeakHashMap<View, Boolean>());

    private static int designWidth = -1;
    private static int designHeight = -1;

    /**
     * Scales the view's width, height, margins and padding (given in px of the design size) to the
     * screen: horizontal values by screen width / design width, vertical ones by screen height /
     * design height. Each view is scaled once.
     */
    public static void a(View view) {
        if (view == null || view.isInEditMode() || SCALED.containsKey(view)) {
            return;
        }
        Context context = view.getContext();
        readDesignSize(context);
        if (designWidth <= 0 || designHeight <= 0) {
            return;
        }
        SCALED.put(view, Boolean.TRUE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float sx = (float) metrics.widthPixels / designWidth;
        float sy = (float) metrics.heightPixels / designHeight;

        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            if (params.width > 0) {
                params.width = Math.round(params.width * sx);
            }
            if (params.height > 0) {
                params.height = Math.round(params.height * sy);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.leftMargin = Math.round(margins.leftMargin * sx);
                margins.rightMargin = Math.round(margins.rightMargin * sx);
                margins.topMargin = Math.round(margins.topMargin * sy);
                margins.bottomMargin = Math.round(margins.bottomMargin * sy);
            }
            view.setLayoutParams(params);
        }
        view.setPadding(Math.round(view.getPaddingLeft() * sx), Math.round(view.getPaddingTop() * sy),
                Math.round(view.getPaddingRight() * sx), Math.round(view.getPaddingBottom() * sy));
    }

    private static synchronized void readDesignSize(Context context) {
        if (designWidth != -1) {
            return;
        }
        designWidth = 0;
        designHeight = 0;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                designWidth = meta.getInt("design_width", 0);
                designHeight = meta.getInt("design_height", 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // No meta-data: sizes stay as they are.
        }
    }
}
