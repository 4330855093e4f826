package com.renvenia.taltato.a52education.base;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.autolayout.c.b;

/**
 * ViewHolder whose item view is adapted by AutoLayout.
 */
public class BaseAutoSizeViewHolder extends BaseViewHolder
{
    public BaseAutoSizeViewHolder(View view)
    {
        super(view);
        // Every holder built through this constructor passes its item view to b.a once.
        b.a(view);
    }
}
