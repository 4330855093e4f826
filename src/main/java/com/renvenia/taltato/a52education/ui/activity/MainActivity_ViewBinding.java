/*
 * Butter Knife binding for MainActivity. The constructor fills mTabView from R.id.tabView, failing
 * if that view is missing or is not a TabView, and unbind clears both the view and the target.
 */
package com.renvenia.taltato.a52education.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.widget.tab.TabView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mTabView = Utils.findRequiredViewAsType(source, R.id.tabView, "field 'mTabView'", TabView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabView = null;
  }
}
