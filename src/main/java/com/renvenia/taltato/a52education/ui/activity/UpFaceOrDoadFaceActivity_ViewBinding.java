/*
 * Connects three views from the activity's layout to its fields. The constructor looks each one up
 * by id and casts it to its declared type, and unbind sets all three fields back to null.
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

public class UpFaceOrDoadFaceActivity_ViewBinding implements Unbinder {
  private UpFaceOrDoadFaceActivity target;

  @UiThread
  public UpFaceOrDoadFaceActivity_ViewBinding(UpFaceOrDoadFaceActivity target, View source) {
    this.target = target;

    // The quoted field description is what ButterKnife reports in its error when a required view
    // is missing from the layout.
    target.mLoadingIv = Utils.findRequiredViewAsType(source, R.id.loading_iv, "field 'mLoadingIv'", ImageView.class);
    target.mLoadingTv = Utils.findRequiredViewAsType(source, R.id.loading_tv, "field 'mLoadingTv'", TextView.class);
    target.mLoadingNumBar = Utils.findRequiredViewAsType(source, R.id.loading_num_bar, "field 'mLoadingNumBar'", NumberProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpFaceOrDoadFaceActivity target = this.target;
    // The target is cleared after the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingIv = null;
    target.mLoadingTv = null;
    target.mLoadingNumBar = null;
  }
}
