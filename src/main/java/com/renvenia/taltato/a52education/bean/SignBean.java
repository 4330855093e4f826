package com.renvenia.taltato.a52education.bean;

/**
 * One student in a sign-in request. The photo is uploaded after the sign-in, so callers send an
 * empty photoUrl.
 */
public class SignBean {
    private String photoUrl;
    private String studentId;

    public SignBean(String photoUrl, String studentId) {
        this.photoUrl = photoUrl;
        this.studentId = studentId;
    }
}
