/*
 * Connects BaseListFragment's five @BindView fields to views under a given root and later clears
 * them. The constructor looks up each id and fails when a view is absent or of the wrong type;
 * unbind nulls the fields and drops the target, so a second unbind on the same instance throws.
 */
package com.renvenia.taltato.a52education.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvenia.taltato.a52education.R;

public class BaseListFragment_ViewBinding implements Unbinder
{
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private BaseListFragment target;

    @UiThread
    public BaseListFragment_ViewBinding(BaseListFragment target, View source)
    {
        this.target = target;

        // Each lookup throws IllegalStateException naming the field when the id is not found under
        // source or the view has another type.
        target.mBaseRv = Utils.findRequiredViewAsType(source, R.id.base_rv, "field 'mBaseRv'", RecyclerView.class);
        target.mBaseRefreshLayout = Utils.findRequiredViewAsType(source, R.id.base_refresh_layout, "field 'mBaseRefreshLayout'", SwipeRefreshLayout.class);
        target.mBaseEmptyView = Utils.findRequiredViewAsType(source, R.id.base_empty_view, "field 'mBaseEmptyView'", RelativeLayout.class);
        target.mFabImg = Utils.findRequiredViewAsType(source, R.id.fab_img, "field 'mFabImg'", ImageView.class);
        target.mBtnRr = Utils.findRequiredViewAsType(source, R.id.btn_rr, "field 'mBtnRr'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        BaseListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before the fields are cleared, so the check above fires on any
        // later call.
        this.target = null;

        // Nulling the fields stops the fragment holding views from the destroyed layout.
        target.mBaseRv = null;
        target.mBaseRefreshLayout = null;
        target.mBaseEmptyView = null;
        target.mFabImg = null;
        target.mBtnRr = null;
    }
}
