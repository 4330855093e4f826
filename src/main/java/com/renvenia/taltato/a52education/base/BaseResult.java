package com.renvenia.taltato.a52education.base;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's reply envelope: {"status": 200|400|500|-1, "msg": "...", "data": object or array}.
 * data is kept as parsed JSON and converted only when the caller says to what type.
 */
public class BaseResult {
    private int status;
    private String msg;
    private JsonElement data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Converts data to clazz; null when the reply has no data. A String target takes non-string
     * data as its JSON text.
     */
    public <T> T converObj(Class<T> clazz) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        if (clazz == String.class && !(data.isJsonPrimitive() && data.getAsJsonPrimitive().isString())) {
            return clazz.cast(data.toString());
        }
        return new Gson().fromJson(data.toString(), clazz);
    }

    /**
     * Converts data to a list through the captured list type; an absent data is an empty list.
     */
    public <T> List<T> convertArry(TypeToken<List<T>> type) {
        if (data == null || data.isJsonNull()) {
            return new ArrayList<>();
        }
        List<T> list = new Gson().fromJson(data.toString(), type.getType());
        return list == null ? new ArrayList<T>() : list;
    }

    @Override
    public String toString() {
        return "BaseResult{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
