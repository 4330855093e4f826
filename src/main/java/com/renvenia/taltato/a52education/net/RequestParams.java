package com.renvenia.taltato.a52education.net;

import java.util.HashMap;

/**
 * The keys and values of a JSON request body, filled in a chain.
 */
public class RequestParams extends HashMap<String, Object> {

    public RequestParams putParam(String key, Object value) {
        put(key, value);
        return this;
    }
}
