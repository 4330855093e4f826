/*
 * Wires the scanner activity's two header image views. Each is looked up by id as required, cast
 * to ImageView, stored in the activity, and given a debouncing click listener that forwards to
 * onViewClicked. unbind reverses this once, clearing the activity fields and the listeners.
 */
package com.renvenia.taltato.a52education.scan_code;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvenia.taltato.a52education.R;

public class CustomCaptureActivity_ViewBinding implements Unbinder {
  private CustomCaptureActivity target;

  private View topMaskView;

  private View topBackView;

  @UiThread
  public CustomCaptureActivity_ViewBinding(final CustomCaptureActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from source, and the string names the field and
    // method in that failure message.
    view = Utils.findRequiredView(source, R.id.top_mask, "field 'mTopMask' and method 'onViewClicked'");
    target.mTopMask = Utils.castView(view, R.id.top_mask, "field 'mTopMask'", ImageView.class);
    // The view is kept so unbind can detach its listener later.
    topMaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_back, "field 'mTopBack' and method 'onViewClicked'");
    target.mTopBack = Utils.castView(view, R.id.top_back, "field 'mTopBack'", ImageView.class);
    topBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomCaptureActivity target = this.target;
    // A second unbind fails fast because target is set to null right below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopMask = null;
    target.mTopBack = null;

    topMaskView.setOnClickListener(null);
    topMaskView = null;
    topBackView.setOnClickListener(null);
    topBackView = null;
  }
}
