/*
 * Connects the three category images of LeaveTypeActivity's layout to its fields and sends their
 * clicks to onViewClicked. The constructor finds each view under the root, stores it, keeps a
 * reference for unbinding and attaches a debouncing listener. unbind nulls the activity's fields,
 * detaches those listeners, and throws if it is called a second time.
 */
package com.renvenia.taltato.a52education.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvenia.taltato.a52education.R;

public class LeaveTypeActivity_ViewBinding implements Unbinder {
  private LeaveTypeActivity target;

  private View wuTuoQlView;
  private View wanTuoQlView;
  private View peiXunQlView;

  @UiThread
  public LeaveTypeActivity_ViewBinding(LeaveTypeActivity target, View view) {
    this.target = target;

    // Throws IllegalStateException quoting the field description if the id is missing from the
    // layout; castView throws if the view is not an ImageView.
    View view3 = Utils.findRequiredView(view, R.id.wu_tuo_ql, "field 'mWuTuoQl' and method 'onViewClicked'");
    target.mWuTuoQl = Utils.castView(view3, R.id.wu_tuo_ql, "field 'mWuTuoQl'", ImageView.class);
    wuTuoQlView = view3;
    // The listener captures target, so the view keeps the activity reachable until unbind removes
    // the listener.
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    View view1 = Utils.findRequiredView(view, R.id.wan_tuo_ql, "field 'mWanTuoQl' and method 'onViewClicked'");
    target.mWanTuoQl = Utils.castView(view1, R.id.wan_tuo_ql, "field 'mWanTuoQl'", ImageView.class);
    wanTuoQlView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    View view2 = Utils.findRequiredView(view, R.id.pei_xun_ql, "field 'mPeiXunQl' and method 'onViewClicked'");
    target.mPeiXunQl = Utils.castView(view2, R.id.pei_xun_ql, "field 'mPeiXunQl'", ImageView.class);
    peiXunQlView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaveTypeActivity target = this.target;
    // target doubles as the bound flag: it is nulled before the fields, so a repeated unbind fails
    // at this check instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWuTuoQl = null;
    target.mWanTuoQl = null;
    target.mPeiXunQl = null;

    wuTuoQlView.setOnClickListener(null);
    wuTuoQlView = null;
    wanTuoQlView.setOnClickListener(null);
    wanTuoQlView = null;
    peiXunQlView.setOnClickListener(null);
    peiXunQlView = null;
  }
}
