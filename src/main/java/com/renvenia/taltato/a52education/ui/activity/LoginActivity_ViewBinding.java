/*
 * Connects LoginActivity's fields to the views of its layout by id and sends taps on the login
 * button to onViewClicked; unbind undoes both.
 */
package com.renvenia.taltato.a52education.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvenia.taltato.a52education.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View viewLoginBtn;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup: a layout without this id, or with another view type under it, fails here
    // with the field name in the message.
    target.mUserNameEt = Utils.findRequiredViewAsType(source, R.id.login_user_name, "field 'mUserNameEt'", EditText.class);
    target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'mPasswordEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'mLoginBtn' and method 'onViewClicked'");
    target.mLoginBtn = Utils.castView(view, R.id.login_btn, "field 'mLoginBtn'", Button.class);
    // Kept so unbind can drop the listener even after the activity's field has been cleared.
    viewLoginBtn = view;
    // Debouncing drops a tap that follows another too quickly, so a double tap calls onViewClicked
    // only once.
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
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserNameEt = null;
    target.mPasswordEt = null;
    target.mLoginBtn = null;

    viewLoginBtn.setOnClickListener(null);
    viewLoginBtn = null;
  }
}
