package com.renvenia.taltato.a52education.bean;

/**
 * A student whose face is to be removed from the local face library.
 */
public class RemoveBean {
    private String id;

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "RemoveBean{" +
                "id='" + id + '\'' +
                '}';
    }
}
