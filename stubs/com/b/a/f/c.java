// Stand-in for the HTTP client's storage error (the download target cannot be created or
// written), under the shortened name the app calls.
package com.b.a.f;

public class c extends Exception {

    public c(String message, Throwable cause) {
        super(message, cause);
    }
}
