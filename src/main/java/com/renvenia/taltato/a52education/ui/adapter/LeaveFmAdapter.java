/*
 * Shows students in a grid split into titled sections and lets the user pick some of them. Type 1
 * rows show a section title and type 2 rows show one student's photo, name and a selected mark.
 * toggleSelect flips a student's select flag, keeps selectedStudents in step with it, and redraws
 * that one row so convert shows the new mark.
 */
package com.renvenia.taltato.a52education.ui.adapter;

import android.widget.ImageView;

import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.base.BaseAutoSizeViewHolder;
import com.renvenia.taltato.a52education.bean.SignStudentBean;
import com.renvenia.taltato.a52education.tools.image.ImageLoader2;
import com.renvenia.taltato.a52education.util.TypedItem;

import java.util.ArrayList;
import java.util.List;

public class LeaveFmAdapter extends BaseHeaderAdapter<TypedItem<SignStudentBean>> {
    /**
     * Picked beans in pick order; toggleSelect adds and removes them, and getSelectedStudents
     * hands out this same list rather than a copy.
     */
    private List<SignStudentBean> selectedStudents = new ArrayList<>();

    public LeaveFmAdapter(List<TypedItem<SignStudentBean>> data) {
        super(data);
    }

    public void toggleSelect(int position) {
        SignStudentBean item = getItem(position).getData();
        if (item.isSelect()) {
            item.setSelect(false);
            selectedStudents.remove(item);
        } else {
            item.setSelect(true);
            selectedStudents.add(item);
        }
        notifyItemChanged(position);
    }


    public List<SignStudentBean> getSelectedStudents() {
        return selectedStudents;
    }


    @Override
    protected void registerItemTypes() {
        this.addItemType(1, R.layout.header_class_sign_layout);
        this.addItemType(2, R.layout.item_sign_type_layout);
    }


    @Override
    protected void convert(BaseAutoSizeViewHolder helper, TypedItem<SignStudentBean> item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.school_grad_tv, item.getTitle());
                break;
            case 2:
                ImageLoader2.load(mContext, (ImageView) helper.getView(R.id.photo_img), item.getData().getPhotoUrl());
                helper.setText(R.id.name_tv, item.getData().getRealName());

                // The mark follows the flag stored in the bean, so a recycled holder shows
                // whatever toggleSelect last set.
                if (item.getData().isSelect()) {
                    helper.setVisible(R.id.selected_img, true);
                } else {
                    helper.setVisible(R.id.selected_img, false);
                }
                break;
            default:

                break;
        }

    }

}
