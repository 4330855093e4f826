// Stand-in for the HTTP client's entry point, under the shortened names the app calls; the
// requests are made by OkHttp.
package com.b.a;

import android.os.Handler;
import android.os.Looper;

import com.b.a.j.b;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public final class a_2 {

    private static final Client CLIENT = new Client();

    private a_2() {
    }

    /** Starts a POST request to url (JSON body via upJson_2, or form / multipart params). */
    public static b b(String url) {
        return new b("POST", url);
    }

    /** Starts a GET request to url (e.g. a file download). */
    public static b a(String url) {
        return new b("GET", url);
    }

    /** The one client: common headers, cancel by tag. */
    public static Client a() {
        return CLIENT;
    }

    /** Runs r on the main thread, always posted (also when called from it). */
    public static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static final class Client {

        private final OkHttpClient okHttpClient = new OkHttpClient();
        private final com.b.a.i.a_2 commonHeaders = new com.b.a.i.a_2();

        private Client() {
        }

        /**
         * Adds headers sent with every later request (one of the same name is replaced); a
         * request's own headers win over these.
         */
        public void addCommonHeaders(com.b.a.i.a_2 headers) {
            commonHeaders.putAll(headers);
        }

        public com.b.a.i.a_2 getCommonHeaders() {
            return commonHeaders;
        }

        public OkHttpClient getOkHttpClient() {
            return okHttpClient;
        }

        /** Cancels every queued or running request whose tag equals tag; their callbacks are not called. */
        public void a(Object tag) {
            if (tag == null) {
                return;
            }
            List<Call> calls = new ArrayList<>(okHttpClient.dispatcher().queuedCalls());
            calls.addAll(okHttpClient.dispatcher().runningCalls());
            for (Call call : calls) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }
}
