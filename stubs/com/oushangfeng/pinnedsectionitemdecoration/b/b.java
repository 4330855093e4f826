// Stand-in for the pinned-section decoration library's full-span helper: rows of one view type
// (the section headers) take the whole width of a grid.
package com.oushangfeng.pinnedsectionitemdecoration.b;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

public class b {

    /**
     * For a GridLayoutManager: rows of viewType span all columns; other rows keep the span they
     * had before. Call once the layout manager is set.
     */
    public static void a(RecyclerView recyclerView, final RecyclerView.Adapter<?> adapter, final int viewType) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup previous = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (adapter.getItemViewType(position) == viewType) {
                        return gridManager.getSpanCount();
                    }
                    return previous.getSpanSize(position);
                }
            });
        }
    }

    /**
     * For a StaggeredGridLayoutManager: an attached holder of viewType spans all columns.
     */
    public static void a(RecyclerView.ViewHolder holder, RecyclerView.Adapter<?> adapter, int viewType) {
        if (holder.getItemViewType() == viewType) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        }
    }
}
