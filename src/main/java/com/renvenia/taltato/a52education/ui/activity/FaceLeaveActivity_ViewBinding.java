/*
 * Finds each view of FaceLeaveActivity by id, assigns it to the matching field, and sends clicks
 * on the sign and switch views to onViewClicked. unbind clears those fields and detaches both
 * click listeners.
 */
package com.renvenia.taltato.a52education.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.coorchice.library.SuperTextView;
import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.face.widget.FaceRectView;

public class FaceLeaveActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private FaceLeaveActivity target;

  /**
   * The two clickable views are kept here so unbind can remove their listeners.
   */
  private View view;
  private View view2;

  @UiThread
  public FaceLeaveActivity_ViewBinding(final FaceLeaveActivity target, View source) {
    this.target = target;

    View view;
    target.mTexturePreview = Utils.findRequiredViewAsType(source, R.id.texture_preview, "field 'mTexturePreview'", TextureView.class);
    // findRequiredView throws if the layout has no view with this id, so a missing view fails at
    // bind time.
    view = Utils.findRequiredView(source, R.id.sign_btn, "field 'mSignBtn' and method 'onViewClicked'");
    target.mSignBtn = Utils.castView(view, R.id.sign_btn, "field 'mSignBtn'", SuperTextView.class);
    this.view = view;
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mFaceRectView = Utils.findRequiredViewAsType(source, R.id.face_rect_view, "field 'mFaceRectView'", FaceRectView.class);
    target.mImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'mImg'", ImageView.class);
    target.mAnimoImg = Utils.findRequiredViewAsType(source, R.id.animot_img, "field 'mAnimoImg'", ImageView.class);
    target.mFaceRv = Utils.findRequiredViewAsType(source, R.id.face_rv, "field 'mFaceRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.qie_huan_iv, "field 'mQieHuanIv' and method 'onViewClicked'");
    target.mQieHuanIv = Utils.castView(view, R.id.qie_huan_iv, "field 'mQieHuanIv'", ImageView.class);
    this.view2 = view;
    // The switch view shares the same handler; onViewClicked tells the two apart by view id.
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
    FaceLeaveActivity target = this.target;
    // A second call throws instead of clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTexturePreview = null;
    target.mSignBtn = null;
    target.mFaceRectView = null;
    target.mImg = null;
    target.mAnimoImg = null;
    target.mFaceRv = null;
    target.mQieHuanIv = null;

    view.setOnClickListener(null);
    view = null;
    view2.setOnClickListener(null);
    view2 = null;
  }
}
