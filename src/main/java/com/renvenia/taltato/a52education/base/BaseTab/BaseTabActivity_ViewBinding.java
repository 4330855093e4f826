/*
 * Fills a BaseTabActivity's tab layout and view pager fields from a given view, and clears them
 * again when unbind is called.
 */
package com.renvenia.taltato.a52education.base.BaseTab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvenia.taltato.a52education.R;

public class BaseTabActivity_ViewBinding implements Unbinder {
  private BaseTabActivity target;

  @UiThread
  public BaseTabActivity_ViewBinding(BaseTabActivity target, View source) {
    this.target = target;

    // Both views must exist in source under these ids with these types, or the lookup throws; the
    // quoted text names the field in that error.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseTabActivity target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
