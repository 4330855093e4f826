/*
 * Fills HomeFragment's three layout fields by id and routes taps on all three views to the same
 * onViewClicked, which must tell them apart by the clicked view. The views are also kept here, so
 * unbind can remove their listeners after it has set the fragment's fields to null.
 */
package com.renvenia.taltato.a52education.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvenia.taltato.a52education.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View viewShenghuoRv;

  private View viewXuexiRv;

  private View viewJiesongRv;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once if the layout lacks the id, naming the field and the method in the
    // message.
    view = Utils.findRequiredView(source, R.id.shenghuo_rv, "field 'mShenghuoRv' and method 'onViewClicked'");
    target.mShenghuoRv = Utils.castView(view, R.id.shenghuo_rv, "field 'mShenghuoRv'", AutoRelativeLayout.class);
    viewShenghuoRv = view;
    // Debounced, so a tap that follows another too quickly is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.xuexi_rv, "field 'mXuexiRv' and method 'onViewClicked'");
    target.mXuexiRv = Utils.castView(view, R.id.xuexi_rv, "field 'mXuexiRv'", AutoRelativeLayout.class);
    viewXuexiRv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.jiesong_rv, "field 'mJiesongRv' and method 'onViewClicked'");
    target.mJiesongRv = Utils.castView(view, R.id.jiesong_rv, "field 'mJiesongRv'", AutoRelativeLayout.class);
    viewJiesongRv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws, since target is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShenghuoRv = null;
    target.mXuexiRv = null;
    target.mJiesongRv = null;

    // Listeners are removed so the views hold no reference back to the fragment once it is gone.
    viewShenghuoRv.setOnClickListener(null);
    viewShenghuoRv = null;
    viewXuexiRv.setOnClickListener(null);
    viewXuexiRv = null;
    viewJiesongRv.setOnClickListener(null);
    viewJiesongRv = null;
  }
}
