/*
 * Lists face images saved on the device, one per bean, with the student's name and a failure
 * overlay shown when the bean's check did not pass.
 */
package com.renvenia.taltato.a52education.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.bean.UpFaceImgBean;
import com.renvenia.taltato.a52education.face.lib.FaceServer;

import java.io.File;
import java.util.List;

public class UpFaceImgAdapter extends BaseQuickAdapter<UpFaceImgBean, BaseViewHolder> {
    public UpFaceImgAdapter(int layoutResId, @Nullable List<UpFaceImgBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UpFaceImgBean item) {
        helper.setText(R.id.student_name_tv,item.getName());
        // The image is found by file name, not by URL: app files dir, then FaceServer.FACE_DIR,
        // then id, underscore, name and .jpg, so a bean with id 7 and name Li reads
        // FACE_DIR/7_Li.jpg.
        Glide.with(mContext).load(mContext.getFilesDir().getAbsolutePath() + File.separator + FaceServer.FACE_DIR + File.separator + item.getId()+"_"+ item.getName() + ".jpg").into((ImageView) helper.getView(R.id.face_img));

        if (item.isSignSucceed()) {
            //校验成功
            helper.setVisible(R.id.fail_bg,false);
        } else {
            //校验头像失败
            helper.setVisible(R.id.fail_bg,true);
        }
    }
}
