// Stand-in for Gson's type token, under the shortened name the app calls: an anonymous subclass
// captures its generic type argument (e.g. List<StudentDetailsInfo>); Gson canonicalises it.
package com.a.a.c;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class a_2<T> {

    private final Type type;

    protected a_2() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("Missing type parameter: create it as new a_2<X>() {}");
        }
        type = TypeToken.get(((ParameterizedType) superclass).getActualTypeArguments()[0]).getType();
    }

    /** The captured type. */
    public Type b() {
        return type;
    }
}
