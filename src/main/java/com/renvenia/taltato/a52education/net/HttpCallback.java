package com.renvenia.taltato.a52education.net;

/**
 * Result of one server request: success with the converted data, or error.
 */
public interface HttpCallback<T> {
    void success(T t);

    void error(Exception e);
}
