/*
 * Backs the class sign-in grid: rows of type 1 show a section title and rows of type 2 show one
 * student's photo, name and a selected mark. ClassSignFragment calls toggleSelect on taps in the
 * not-signed-in afternoon mode and reads getSelectedStudents when its footer buttons submit.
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

public class SignInTypeAdapter extends BaseHeaderAdapter<TypedItem<SignStudentBean>>  {
    /**
     * Beans currently picked, in pick order; getSelectedStudents returns this list itself rather
     * than a copy.
     */
    private List<SignStudentBean> selectedStudents = new ArrayList<>();

    public SignInTypeAdapter(List<TypedItem<SignStudentBean>> data) {
        super(data);
    }

    /**
     * Keeps the bean flag and selectedStudents in step: a second tap on the same row removes the
     * bean again, and notifyItemChanged redraws only that position.
     */
    public void toggleSelect(int position) {
        SignStudentBean item = getItem(position).getData();
        if (item.isSelect()){
            item.setSelect(false);
            selectedStudents.remove(item);
        }else {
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

                // Reading the flag from the bean means a recycled holder shows the current state.
                if (item.getData().isSelect()){
                    helper.setVisible(R.id.selected_img,true);
                }else {
                    helper.setVisible(R.id.selected_img,false);
                }
                break;
            default:

                break;
        }



    }

}
