// Stand-in for the HTTP client's header collection, under the shortened name the app calls.
package com.b.a.i;

import java.util.LinkedHashMap;
import java.util.Map;

public class a_2 {

    private final Map<String, String> headers = new LinkedHashMap<>();

    /** Sets a header; a null name or value is ignored. */
    public void put(String name, String value) {
        if (name != null && value != null) {
            synchronized (headers) {
                headers.put(name, value);
            }
        }
    }

    public void putAll(a_2 other) {
        if (other != null) {
            Map<String, String> copy = other.toMap();
            synchronized (headers) {
                headers.putAll(copy);
            }
        }
    }

    /** Removes every header. */
    public void clear() {
        synchronized (headers) {
            headers.clear();
        }
    }

    /** A copy of the headers in insertion order. */
    public Map<String, String> toMap() {
        synchronized (headers) {
            return new LinkedHashMap<>(headers);
        }
    }
}
