/*
 * Base for adapters whose rows are MultiItemEntity values of several types, bound through
 * BaseAutoSizeViewHolder; both attach hooks run the library handling first, then pass this adapter
 * on with the value 1.
 */
package com.renvenia.taltato.a52education.ui.adapter;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renvenia.taltato.a52education.base.BaseAutoSizeViewHolder;

import java.util.List;

public abstract class BaseHeaderAdapter<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T,BaseAutoSizeViewHolder> {

    public BaseHeaderAdapter(List<T> data) {
        super(data);
        // Runs inside the constructor, before subclass field initializers, so implementations must
        // not rely on their own fields being set yet.
        registerItemTypes();

    }

    protected abstract void  registerItemTypes();

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        //防止因为 GridLayoutManager, 在 Header 或者 Footer 等 View 不应该占据多列的位置由于 LayoutManager 上面的设置, 而导致它占据了多列, 那样会能导致宽度高度被压缩, 一系列问题.
        com.oushangfeng.pinnedsectionitemdecoration.b.b.a(recyclerView, this, 1);

    }
    @Override
    public void onViewAttachedToWindow(BaseAutoSizeViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        com.oushangfeng.pinnedsectionitemdecoration.b.b.a(holder, this, 1);
    }
}
