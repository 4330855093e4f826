// Stand-in for the HTTP client's request builder, under the shortened name the app calls; the
// request is built and sent by OkHttp and the answer is handed to the callback on the main thread.
package com.b.a.j;

import com.b.a.a_2;
import com.b.a.c.Callback;
import com.b.a.f.HttpException;
import com.b.a.i.e;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class b {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

    private final String method;
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final com.b.a.i.c params = new com.b.a.i.c();
    private Object tag;
    private String json;

    /** Made by com.b.a.a_2.b(url) (POST) and com.b.a.a_2.a(url) (GET). */
    public b(String method, String url) {
        this.method = method;
        this.url = url;
    }

    /** Tag for cancelling through com.b.a.a_2.a().a(tag). */
    public b tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** A header of this request; it wins over a common header of the same name. */
    public b headers(String name, String value) {
        if (name != null && value != null) {
            headers.put(name, value);
        }
        return this;
    }

    /** Sends json as the body (application/json); params then go to the query string. */
    public b upJson_2(String json) {
        this.json = json;
        return this;
    }

    /** Adds form values and files: a form body, multipart when there are files (query string for GET). */
    public b params(com.b.a.i.c params) {
        this.params.putAll(params);
        return this;
    }

    /**
     * Sends the request. A bad URL throws here; every later outcome reaches the callback on the
     * main thread: onSuccess for 2xx, onError for no response (code -1), another status or a
     * failed conversion. A request cancelled by its tag reaches neither.
     */
    public <T> void execute(final Callback<T> callback) {
        final Call call = a_2.a().getOkHttpClient().newCall(build());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException ex) {
                fail(call, callback, -1, ex);
            }

            @Override
            public void onResponse(Call c, Response response) {
                final int code = response.code();
                try {
                    if (!response.isSuccessful()) {
                        fail(call, callback, code, new HttpException(code, response.message()));
                        return;
                    }
                    final T body = callback.convertResponse(response);
                    a_2.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (!call.isCanceled()) {
                                callback.onSuccess(new e<T>(code, body, null));
                            }
                        }
                    });
                } catch (Throwable t) {
                    fail(call, callback, code, t);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void fail(final Call call, final Callback<T> callback, final int code, final Throwable t) {
        a_2.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    callback.deliverError(new e<T>(code, null, t));
                }
            }
        });
    }

    private Request build() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        RequestBody body = null;
        if (json != null) {
            body = RequestBody.create(JSON, json);
            addQuery(urlBuilder);
        } else if ("GET".equals(method)) {
            addQuery(urlBuilder);
        } else if (params.getFiles().isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : params.getValues().entrySet()) {
                for (String value : entry.getValue()) {
                    form.add(entry.getKey(), value);
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> entry : params.getValues().entrySet()) {
                for (String value : entry.getValue()) {
                    multipart.addFormDataPart(entry.getKey(), value);
                }
            }
            for (Map.Entry<String, List<File>> entry : params.getFiles().entrySet()) {
                for (File file : entry.getValue()) {
                    multipart.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(mediaTypeOf(file), file));
                }
            }
            body = multipart.build();
        }
        Request.Builder request = new Request.Builder().url(urlBuilder.build()).tag(tag);
        for (Map.Entry<String, String> header : a_2.a().getCommonHeaders().toMap().entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        return request.method(method, body).build();
    }

    private void addQuery(HttpUrl.Builder urlBuilder) {
        for (Map.Entry<String, List<String>> entry : params.getValues().entrySet()) {
            for (String value : entry.getValue()) {
                urlBuilder.addQueryParameter(entry.getKey(), value);
            }
        }
    }

    private static MediaType mediaTypeOf(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        MediaType mediaType = type == null ? null : MediaType.parse(type);
        return mediaType == null ? OCTET_STREAM : mediaType;
    }
}
