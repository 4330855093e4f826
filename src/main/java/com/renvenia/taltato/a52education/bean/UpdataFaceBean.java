/*
 * Pairs an id with an int updatefaceflag; the flag is 0 until setUpdatefaceflag is called, and
 * nothing here gives meaning to its values.
 */
package com.renvenia.taltato.a52education.bean;

/**
 * 要更新的人脸头像
 */
public class UpdataFaceBean {
    private String id;
    private int updatefaceflag;

    public int getUpdatefaceflag() {
        return updatefaceflag;
    }

    public void setUpdatefaceflag(int updatefaceflag) {
        this.updatefaceflag = updatefaceflag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
