package com.renvenia.taltato.a52education.util;

/**
 * List entry for a multi-type adapter that pairs a data value and a title with a view type fixed
 * at construction.
 */
public class TypedItem<T> implements com.chad.library.adapter.base.entity.MultiItemEntity {

    private T data;
    private final int type;
    private String title;

    public TypedItem(T data, int type, String title) {
        this.data = data;
        this.type = type;
        this.title = title;
    }

    public T getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The adapter interface method. It returns the type given to the constructor, which never
     * changes.
     */
    @Override
    public int a() {
        return type;
    }

}
