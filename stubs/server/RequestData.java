// Part of the stand-in for the school's server: the parameters of one request, read from the
// query string and from a JSON, url-encoded form or multipart/form-data body.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class RequestData {

    /** A file part of a multipart body. */
    static final class Upload {
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** Values are String, List<Object> (JSON arrays) or Map<String, Object> (JSON objects). */
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Upload> files = new LinkedHashMap<>();

    static RequestData read(HttpExchange exchange) throws IOException {
        RequestData data = new RequestData();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            data.readForm(query);
        }
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length == 0) {
            return data;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("multipart/")) {
            data.readMultipart(body, boundary(exchange.getRequestHeaders().getFirst("Content-Type")));
        } else {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.contains("json") || text.startsWith("{")) {
                JsonElement json = JsonParser.parseString(text);
                if (!json.isJsonObject()) {
                    throw new IllegalArgumentException("请求体不是JSON对象");
                }
                data.values.putAll(toMap(json.getAsJsonObject()));
            } else {
                data.readForm(text);
            }
        }
        return data;
    }

    /** The first non-blank text value among the keys, or null. */
    String get(String... keys) {
        for (String key : keys) {
            Object value = values.get(key);
            if (value instanceof String && !((String) value).trim().isEmpty()) {
                return ((String) value).trim();
            }
        }
        return null;
    }

    /**
     * The items under the first present key: a JSON array as it is, a text as its comma-separated
     * parts (so "7,9" gives "7" and "9").
     */
    @SuppressWarnings("unchecked")
    List<Object> items(String... keys) {
        List<Object> items = new ArrayList<>();
        for (String key : keys) {
            Object value = values.get(key);
            if (value instanceof List) {
                items.addAll((List<Object>) value);
                return items;
            }
            if (value instanceof String) {
                for (String part : ((String) value).split(",")) {
                    if (!part.trim().isEmpty()) {
                        items.add(part.trim());
                    }
                }
                return items;
            }
        }
        return items;
    }

    /** The file part under the name, else the first file part, or null. */
    Upload file(String name) {
        Upload upload = files.get(name);
        if (upload == null && !files.isEmpty()) {
            upload = files.values().iterator().next();
        }
        return upload;
    }

    private void readForm(String text) throws UnsupportedEncodingException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            values.put(key, value);
        }
    }

    private void readMultipart(byte[] body, String boundary) {
        if (boundary == null) {
            throw new IllegalArgumentException("multipart请求缺少boundary");
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int split = indexOf(body, headerEnd, start);
            if (split >= 0 && split < next) {
                String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
                // The part's content ends before the CRLF that precedes the next delimiter.
                byte[] content = Arrays.copyOfRange(body, split + 4, Math.max(split + 4, next - 2));
                String name = headerParam(headers, "name");
                String fileName = headerParam(headers, "filename");
                if (fileName != null) {
                    files.put(name, new Upload(fileName, headerValue(headers, "Content-Type"), content));
                } else if (name != null) {
                    values.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String boundary(String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE).matcher(contentType);
        return m.find() ? m.group(1) : null;
    }

    private static String headerParam(String headers, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static String headerValue(String headers, String name) {
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith(name.toLowerCase() + ":")) {
                return line.substring(name.length() + 1).trim();
            }
        }
        return null;
    }

    private static Map<String, Object> toMap(JsonObject object) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Entry<String, JsonElement> entry : object.entrySet()) {
            Object value = toValue(entry.getValue());
            if (value != null) {
                map.put(entry.getKey(), value);
            }
        }
        return map;
    }

    private static Object toValue(JsonElement element) {
        if (element.isJsonObject()) {
            return toMap(element.getAsJsonObject());
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) element) {
                Object value = toValue(item);
                if (value != null) {
                    list.add(value);
                }
            }
            return list;
        }
        return element.isJsonNull() ? null : element.getAsString();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
