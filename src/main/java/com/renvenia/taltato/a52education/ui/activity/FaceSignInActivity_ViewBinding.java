/*
 * Binds the face sign-in screen's views into a FaceSignInActivity and routes two of them back to
 * it as clicks. The constructor looks up each view by id under the given root and stores it in the
 * activity's fields. It also keeps the two clickable views so that unbind can detach their
 * listeners. unbind is meant to follow the constructor once; a second call throws.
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

public class FaceSignInActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled first in unbind, so a null target marks bindings that are
   * already released.
   */
  private FaceSignInActivity target;

  private View signBtnView;
  private View switchView;

  @UiThread
  public FaceSignInActivity_ViewBinding(FaceSignInActivity target, View view) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent
    // from the layout or the view has another type, so a layout change fails here and not later.
    target.mTexturePreview = Utils.findRequiredViewAsType(view, R.id.texture_preview, "field 'mTexturePreview'", TextureView.class);
    // The sign button and the switch icon both call the same onViewClicked(View), so the activity
    // must tell them apart by view id.
    View view1 = Utils.findRequiredView(view, R.id.sign_btn, "field 'mSignBtn' and method 'onViewClicked'");
    target.mSignBtn = Utils.castView(view1, R.id.sign_btn, "field 'mSignBtn'", SuperTextView.class);
    signBtnView = view1;
    // Butter Knife's DebouncingOnClickListener ignores a repeat click that arrives before its
    // posted reset runs, so a fast double tap reaches onViewClicked once.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mFaceRectView = Utils.findRequiredViewAsType(view, R.id.face_rect_view, "field 'mFaceRectView'", FaceRectView.class);
    target.mImg = Utils.findRequiredViewAsType(view, R.id.img, "field 'mImg'", ImageView.class);
    target.mAnimoImg = Utils.findRequiredViewAsType(view, R.id.animot_img, "field 'mAnimoImg'", ImageView.class);
    target.mFaceRv = Utils.findRequiredViewAsType(view, R.id.face_rv, "field 'mFaceRv'", RecyclerView.class);
    View view2 = Utils.findRequiredView(view, R.id.qie_huan_iv, "field 'mQieHuanIv' and method 'onViewClicked'");
    target.mQieHuanIv = Utils.castView(view2, R.id.qie_huan_iv, "field 'mQieHuanIv'", ImageView.class);
    switchView = view2;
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
    FaceSignInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTexturePreview = null;
    target.mSignBtn = null;
    target.mFaceRectView = null;
    target.mImg = null;
    target.mAnimoImg = null;
    target.mFaceRv = null;
    target.mQieHuanIv = null;

    // The anonymous listeners capture the activity, so clearing them drops the views' hold on it
    // after unbinding.
    signBtnView.setOnClickListener(null);
    signBtnView = null;
    switchView.setOnClickListener(null);
    switchView = null;
  }
}
