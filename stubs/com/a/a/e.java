// Stand-in for the Gson converter, under the shortened name the app calls; hands the work to Gson.
package com.a.a;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class e {

    private final Gson gson = new Gson();

    /** Serialises src to a JSON string. */
    public String a(Object src) {
        return gson.toJson(src);
    }

    /** Serialises src as the given type. */
    public String a(Object src, Type typeOfSrc) {
        return gson.toJson(src, typeOfSrc);
    }

    /** Parses json into an object of the given class; null or empty json gives null. */
    public <T> T a(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /** Parses json into an object of the given type, e.g. a List captured by {@link com.a.a.c.a_2}. */
    public <T> T a(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
