// Stand-in for the HTTP client's text callback, under the shortened name the app calls: the body
// arrives as a String.
package com.b.a.c;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class d extends Callback<String> {

    @Override
    public String convertResponse(Response response) throws IOException {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
