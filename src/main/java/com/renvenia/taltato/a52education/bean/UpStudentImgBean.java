package com.renvenia.taltato.a52education.bean;

/**
 * Reply to a photo upload: the student's id and the address of the stored photo.
 */
public class UpStudentImgBean {
    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
