// Stand-in for the status-bar helper ImmersionBar, under the shortened member names the app
// calls: status bar colour, navigation bar colour, dark status-bar text and the toolbar offset,
// applied to the activity's window. One instance per activity keeps its settings between calls.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {

    private static final Map<Activity, ImmersionBar> BARS = new WeakHashMap<>();
    /** Padding top and height of each toolbar before its offset, so the offset is added once. */
    private static final Map<View, int[]> TOOLBAR_ORIGINALS = new WeakHashMap<>();

    private final Activity activity;
    private int statusBarColorRes;
    private int navigationBarColorRes;
    private boolean fitsSystemWindows;
    private boolean darkStatusBarText;
    private View toolbar;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    /** The bar of this activity (made on first use). */
    public static ImmersionBar a(Activity activity) {
        synchronized (BARS) {
            ImmersionBar bar = BARS.get(activity);
            if (bar == null) {
                bar = new ImmersionBar(activity);
                BARS.put(activity, bar);
            }
            return bar;
        }
    }

    /** Back to the defaults: a transparent status bar over the content, light text, no toolbar. */
    public ImmersionBar a() {
        statusBarColorRes = 0;
        navigationBarColorRes = 0;
        fitsSystemWindows = false;
        darkStatusBarText = false;
        toolbar = null;
        return this;
    }

    /** Status bar colour (colour resource); the content then starts below the status bar. */
    public ImmersionBar a(int colorRes) {
        statusBarColorRes = colorRes;
        return this;
    }

    /** Navigation bar colour (colour resource). */
    public ImmersionBar c(int colorRes) {
        navigationBarColorRes = colorRes;
        return this;
    }

    /** Whether the content view keeps clear of the system bars. */
    public ImmersionBar a(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    /** Whether the status bar text and icons are dark. */
    public ImmersionBar b(boolean dark) {
        darkStatusBarText = dark;
        return this;
    }

    /**
     * The toolbar under a transparent status bar: it gets the status bar's height as extra top
     * padding (and height), so its content stays below the status bar.
     */
    public ImmersionBar a(View toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    /** Applies the settings to the activity's window. */
    public void b() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        boolean transparent = statusBarColorRes == 0;
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (transparent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.setStatusBarColor(ContextCompat.getColor(activity, statusBarColorRes));
        }
        if (navigationBarColorRes != 0) {
            window.setNavigationBarColor(ContextCompat.getColor(activity, navigationBarColorRes));
        }
        if (darkStatusBarText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
        }
        if (toolbar != null && transparent && !fitsSystemWindows) {
            offset(toolbar, statusBarHeight());
        }
    }

    /** Drops the settings kept for the activity (called when it is destroyed). */
    public void c() {
        synchronized (BARS) {
            BARS.remove(activity);
        }
    }

    private static void offset(View toolbar, int statusBarHeight) {
        int[] original = TOOLBAR_ORIGINALS.get(toolbar);
        if (original != null) {
            return;
        }
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        original = new int[]{toolbar.getPaddingTop(), params == null ? 0 : params.height};
        TOOLBAR_ORIGINALS.put(toolbar, original);
        toolbar.setPadding(toolbar.getPaddingLeft(), original[0] + statusBarHeight,
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        if (params != null && params.height > 0) {
            params.height = original[1] + statusBarHeight;
            toolbar.setLayoutParams(params);
        }
    }

    private int statusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
    }
}
