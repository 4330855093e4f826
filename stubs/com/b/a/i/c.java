// Stand-in for the HTTP client's request parameters (form values and files), under the shortened
// name the app calls.
package com.b.a.i;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class c {

    private final Map<String, List<String>> values = new LinkedHashMap<>();
    private final Map<String, List<File>> files = new LinkedHashMap<>();

    /**
     * Sets a form value. The optional flag says whether it replaces earlier values of the key
     * (the default) or is added beside them. A null key or value is ignored.
     */
    public void put(String key, String value, boolean... isReplace) {
        if (key == null || value == null) {
            return;
        }
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        List<String> list = values.get(key);
        if (list == null || replace) {
            list = new ArrayList<>();
            values.put(key, list);
        }
        list.add(value);
    }

    /** Adds a file part; the request is then sent as multipart. A null key or file is ignored. */
    public void put(String key, File file) {
        if (key == null || file == null) {
            return;
        }
        List<File> list = files.get(key);
        if (list == null) {
            list = new ArrayList<>();
            files.put(key, list);
        }
        list.add(file);
    }

    public void putAll(c other) {
        if (other == null) {
            return;
        }
        for (Map.Entry<String, List<String>> entry : other.values.entrySet()) {
            values.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        for (Map.Entry<String, List<File>> entry : other.files.entrySet()) {
            files.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
    }

    public Map<String, List<String>> getValues() {
        return Collections.unmodifiableMap(values);
    }

    public Map<String, List<File>> getFiles() {
        return Collections.unmodifiableMap(files);
    }
}
