package com.renvenia.taltato.a52education.bean;

import java.io.Serializable;

/**
 * A newer app version offered by the server. constraint 1 means the update is forced.
 */
public class UpDataAppBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String updateContent;
    private int constraint;
    private String downloadUrl;

    public String getUpdateContent() {
        return updateContent;
    }

    public int getConstraint() {
        return constraint;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
