/*
 * Shows a flat list of students, one caller-given layout per bean, each with its photo loaded from
 * the bean's URL and its real name.
 */
package com.renvenia.taltato.a52education.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.base.BaseAutoSizeViewHolder;
import com.renvenia.taltato.a52education.bean.SignStudentBean;
import com.renvenia.taltato.a52education.tools.image.ImageLoader2;

import java.util.List;

public class ScanSignAdapter extends BaseQuickAdapter<SignStudentBean, BaseAutoSizeViewHolder> {
    public ScanSignAdapter(int layoutResId, @Nullable List<SignStudentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseAutoSizeViewHolder helper, SignStudentBean item) {
        ImageLoader2.load(mContext, (ImageView) helper.getView(R.id.photo_img), item.getPhotoUrl());
        helper.setText(R.id.name_tv, item.getRealName());
        // There is no select state in this adapter, so false is passed through setGone for the
        // selected mark on every bind, keeping it hidden.
        helper.setGone(R.id.selected_img, false);
    }
}
