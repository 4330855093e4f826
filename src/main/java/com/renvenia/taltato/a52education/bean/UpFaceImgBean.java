/*
 * Holds one downloaded face image with its file name, id, upload progress and a face recognition
 * result flag. The four constructors fill increasing subsets of bitmap, name, id and signSucceed,
 * and any field left out keeps its default.
 */
package com.renvenia.taltato.a52education.bean;

import android.graphics.Bitmap;

/**
 * 文件下载后的存放
 */

public class UpFaceImgBean {
    private int progress;//本地上传文件的进度
    private Bitmap bitmap;//下载到本地的图片
    private String name;//下载到本地的图片文件名称
    private String id;//对应的id

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public UpFaceImgBean() {

    }
    /**
     * Builds an entry without a bitmap, which stays null until setBitmap is called.
     */
    public UpFaceImgBean( String name, String id) {
        this.name = name;
        this.id = id;
    }

    public UpFaceImgBean(Bitmap bitmap, String name, String id) {
        this.bitmap = bitmap;
        this.name = name;
        this.id = id;
    }
    /**
     * Only this constructor sets signSucceed; the others leave it false.
     */
    public UpFaceImgBean(Bitmap bitmap, String name, String id,boolean signSucceed) {
        this.bitmap = bitmap;
        this.name = name;
        this.id = id;
        this.signSucceed = signSucceed;
    }

    /**
     * 人脸识别成功
     */
    private boolean signSucceed;

    public boolean isSignSucceed() {
        return signSucceed;
    }

    public void setSignSucceed(boolean signSucceed) {
        this.signSucceed = signSucceed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * progress starts at 0 and changes only through setProgress.
     */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
