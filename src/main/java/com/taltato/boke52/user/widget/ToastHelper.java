/*
 * Builds styled toasts on one shared static Toast. The show helpers use the application context
 * from AppContext, a short duration and an icon; each typed make method picks an icon and a tint
 * colour. Every path ends in the eight-argument makeToast, which inflates a fresh toast_layout,
 * sets its background, icon, text and typeface, and installs it on the shared Toast. Because that
 * Toast is shared, a later make call replaces the view and duration of any Toast returned earlier,
 * and the make methods only build it, so callers must still call show().
 */
package com.taltato.boke52.user.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.support.annotation.CheckResult;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.boke52.user.util.AppContext;
import com.taltato.boke52.user.yrb_library.R;

@SuppressLint("InflateParams")
public class ToastHelper {

    /**
     * Created from the context of the first make call and never cleared here, so later calls reuse
     * it whatever context they pass.
     */
    private static Toast toast;

    private final static @ColorInt
    int textColor = Color.parseColor("#FFFFFF");
    private final static @ColorInt
    int redColor = Color.parseColor("#FD4C5B");
    private final static @ColorInt
    int blueColor = Color.parseColor("#3F51B5");
    private final static @ColorInt
    int greenColor = Color.parseColor("#388E3C");
    private final static @ColorInt
    int orangeColor = Color.parseColor("#FFA900");

    /**
     * Plain style: withIcon is false, so the null icon is accepted and the untinted frame is used
     * as background.
     */
    public static void show(@NonNull final String message) {
        makeToast(AppContext.getContext(), message, Toast.LENGTH_SHORT, null, false).show();
    }

    public static void showError(@NonNull final String message) {
        makeErrorToast(AppContext.getContext(),
                message,
                Toast.LENGTH_SHORT,
                true)
                .show();
    }

    public static void showInfo(@NonNull final String message) {
        makeInfoToast(AppContext.getContext(),
                message,
                Toast.LENGTH_SHORT,
                true)
                .show();
    }

    public static void showSuccess(@NonNull final String message) {
        makeSuccessToast(AppContext.getContext(),
                message,
                Toast.LENGTH_SHORT,
                true)
                .show();
    }

    public static void showFailure(@NonNull final String message) {
        makeFailureToast(AppContext.getContext(),
                message,
                Toast.LENGTH_SHORT,
                true)
                .show();
    }

    @CheckResult
    public static Toast makeToast(@NonNull Context context, @NonNull String message,
                                  int duration, Drawable icon, boolean withIcon) {
        return makeToast(context, message, icon, textColor, duration, withIcon);
    }

    /**
     * Error toasts take the orange tint, info blue, success green and failure red, each with its
     * own icon.
     */
    @CheckResult
    public static Toast makeErrorToast(@NonNull Context context,
                                       @NonNull String message, int duration, boolean withIcon) {
        return makeToast(context, message,
                getDrawableCompat(context, R.mipmap.ic_error_outline_white_48dp),
                textColor,
                orangeColor,
                duration,
                withIcon,
                true);
    }

    @CheckResult
    public static Toast makeInfoToast(@NonNull Context context,
                                      @NonNull String message,
                                      int duration,
                                      boolean withIcon) {
        return makeToast(context, message,
                getDrawableCompat(context, R.mipmap.ic_info_outline_white_48dp),
                textColor,
                blueColor,
                duration,
                withIcon,
                true);
    }

    @CheckResult
    public static Toast makeSuccessToast(@NonNull Context context,
                                         @NonNull String message, int duration, boolean withIcon) {
        return makeToast(context, message,
                getDrawableCompat(context, R.mipmap.ic_check_white_48dp),
                textColor,
                greenColor,
                duration,
                withIcon,
                true);
    }

    @CheckResult
    public static Toast makeFailureToast(@NonNull Context context,
                                         @NonNull String message, int duration, boolean withIcon) {
        return makeToast(context, message,
                getDrawableCompat(context, R.mipmap.ic_clear_white_48dp),
                textColor,
                redColor,
                duration,
                withIcon,
                true);
    }

    /**
     * The -1 background is never applied because withFrame is false, which selects the untinted
     * frame instead.
     */
    @CheckResult
    public static Toast makeToast(@NonNull Context context, @NonNull String message,
                                  Drawable icon, @ColorInt int textColor,
                                  int duration, boolean withIcon) {
        return makeToast(context, message, icon,
                textColor, -1, duration, withIcon, false);
    }

    @CheckResult
    public static Toast makeToast(@NonNull Context context, @NonNull String message,
                                  Drawable icon, @ColorInt int textColor, @ColorInt int backgroundColor,
                                  int duration, boolean withIcon, boolean withFrame) {

        if (toast == null) {
            toast = new Toast(context);
        }

        // Inflated without a parent because the toast owns the view; a new layout per call means
        // no icon visibility or text carries over from the previous toast.
        @SuppressLint("InflateParams")
        View layout = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.toast_layout, null);

        ImageView imageView = (ImageView) layout.findViewById(R.id.toast_icon);
        TextView tv = (TextView) layout.findViewById(R.id.toast_text);

        // withFrame picks the frame tinted with backgroundColor; otherwise the frame resource is
        // used as is.
        if (withFrame) {
            setBackground(layout, tintFrame(context, backgroundColor));
        } else {
            setBackground(layout, getDrawableCompat(context, R.mipmap.toast_frame));
        }

        // An icon is required whenever withIcon is true; the public makeToast taking an icon
        // parameter is where a caller can pass null and hit this exception.
        if (withIcon) {
            if (icon == null) {
                throw new IllegalArgumentException(
                        "Avoid passing 'icon' as null if 'withIcon' is set to true");
            }
            // The icon is set as the ImageView's background rather than its image, so it is
            // stretched to the view's bounds.
            setBackground(imageView, icon);
        } else {
            // GONE removes the icon's space so the text takes its place.
            imageView.setVisibility(View.GONE);
        }

        tv.setTextColor(textColor);
        tv.setText(message);
        tv.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));

        // Installed only after the layout is fully configured; this replaces whatever view the
        // shared Toast held before.
        toast.setView(layout);
        toast.setDuration(duration);

        return toast;
    }

    public static final Drawable tintFrame(@NonNull Context context, @ColorInt int tintColor) {
        // The cast requires toast_frame to resolve to a nine-patch; any other drawable type throws
        // ClassCastException.
        final NinePatchDrawable toastDrawable = (NinePatchDrawable)
                getDrawableCompat(context, R.mipmap.toast_frame);
        // SRC_IN keeps the frame's alpha shape and fills it with the tint, so only the colour
        // changes.
        toastDrawable
                .setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        return toastDrawable;
    }

    public static final void setBackground(@NonNull View view, Drawable drawable) {
        // View.setBackground exists from API 16; older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    @SuppressWarnings("deprecation")
    public static final Drawable getDrawableCompat(@NonNull Context context, @DrawableRes int id) {
        // Context.getDrawable exists from API 21 and applies the context's theme; older versions
        // use the deprecated Resources call.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                context.getDrawable(id) : context.getResources().getDrawable(id);
    }

}
