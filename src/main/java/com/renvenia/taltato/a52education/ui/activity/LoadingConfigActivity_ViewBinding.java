/*
 * Looks up the loading image, status text and progress bar by id under the root and stores them in
 * LoadingConfigActivity's fields. unbind nulls them and throws if called twice. No click listeners
 * are attached, so the fields are all that unbinding clears.
 */
package com.renvenia.taltato.a52education.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.renvenia.taltato.a52education.R;

public class LoadingConfigActivity_ViewBinding implements Unbinder {
  private LoadingConfigActivity target;

  @UiThread
  public LoadingConfigActivity_ViewBinding(LoadingConfigActivity target, View view) {
    this.target = target;

    target.mLoadingIv = Utils.findRequiredViewAsType(view, R.id.loading_iv, "field 'mLoadingIv'", ImageView.class);
    target.mLoadingTv = Utils.findRequiredViewAsType(view, R.id.loading_tv, "field 'mLoadingTv'", TextView.class);
    // A missing id or a view of another type throws IllegalStateException here, naming the field
    // in its message.
    target.mLoadingNumBar = Utils.findRequiredViewAsType(view, R.id.loading_num_bar, "field 'mLoadingNumBar'", NumberProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadingConfigActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingIv = null;
    target.mLoadingTv = null;
    target.mLoadingNumBar = null;
  }
}
