// Part of the HTTP client stand-in: the base of the app's callbacks (com.b.a.c.d for text,
// com.b.a.c.c for a downloaded file). The app's callbacks run on the main thread.
package com.b.a.c;

import android.util.Log;

import com.b.a.i.e;

import okhttp3.Response;

public abstract class Callback<T> {

    /** The request succeeded (2xx) and its body was converted. */
    public abstract void onSuccess(e<T> response);

    /** The request failed: no response (code -1), a status other than 2xx, or a failed conversion. */
    public void onError(e<T> response) {
        Log.w("HttpCallback", "request failed, code " + response.a(), response.d());
    }

    /** Turns a 2xx response into the body handed to onSuccess; runs on OkHttp's thread. */
    public abstract T convertResponse(Response response) throws Throwable;

    /** Hands a failure to the callback; called on the main thread. */
    public void deliverError(e<T> response) {
        onError(response);
    }
}
