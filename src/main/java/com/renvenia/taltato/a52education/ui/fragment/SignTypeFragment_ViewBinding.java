/*
 * Looks up SignTypeFragment's two sign tiles and two count TextViews in the inflated layout,
 * stores them in the fragment's fields, and routes clicks on both tiles to onViewClicked. unbind
 * undoes this by clearing the fields and removing the click listeners, and it can run only once
 * per binding.
 */
package com.renvenia.taltato.a52education.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvenia.taltato.a52education.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class SignTypeFragment_ViewBinding implements Unbinder {
  private SignTypeFragment target;

  /**
   * The tile views are kept so that unbind can remove the listeners set on them.
   */
  private View viewXueXiaoSign;

  private View viewFuTuoSign;

  @UiThread
  public SignTypeFragment_ViewBinding(final SignTypeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method quoted here, if the layout lacks this
    // id.
    view = Utils.findRequiredView(source, R.id.xue_xiao_sign, "field 'mXueXiaoSign' and method 'onViewClicked'");
    target.mXueXiaoSign = Utils.castView(view, R.id.xue_xiao_sign, "field 'mXueXiaoSign'", AutoRelativeLayout.class);
    viewXueXiaoSign = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.fu_tuo_sign, "field 'mFuTuoSign' and method 'onViewClicked'");
    target.mFuTuoSign = Utils.castView(view, R.id.fu_tuo_sign, "field 'mFuTuoSign'", AutoRelativeLayout.class);
    viewFuTuoSign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mSignNumUpTv = Utils.findRequiredViewAsType(source, R.id.sign_num_up_tv, "field 'mSignNumUpTv'", TextView.class);
    target.mSignNumDownTv = Utils.findRequiredViewAsType(source, R.id.sign_num_down_tv, "field 'mSignNumDownTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignTypeFragment target = this.target;
    // Clearing target first makes a second unbind throw here instead of touching views that are
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mXueXiaoSign = null;
    target.mFuTuoSign = null;
    target.mSignNumUpTv = null;
    target.mSignNumDownTv = null;

    viewXueXiaoSign.setOnClickListener(null);
    viewXueXiaoSign = null;
    viewFuTuoSign.setOnClickListener(null);
    viewFuTuoSign = null;
  }
}
