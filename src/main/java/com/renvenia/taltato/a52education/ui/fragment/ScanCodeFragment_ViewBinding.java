/*
 * Binds ScanCodeFragment's tab layout and view pager by id from the given root view. The
 * constructor fails if either view is missing or has the wrong type. unbind clears both fields and
 * may run once per binding.
 */
package com.renvenia.taltato.a52education.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvenia.taltato.a52education.R;

public class ScanCodeFragment_ViewBinding implements Unbinder {
  private ScanCodeFragment target;

  @UiThread
  public ScanCodeFragment_ViewBinding(ScanCodeFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanCodeFragment target = this.target;
    // A second unbind call throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewpager = null;
  }
}
