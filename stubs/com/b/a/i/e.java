// Stand-in for the HTTP client's response, under the shortened name the app calls.
package com.b.a.i;

public class e<T> {

    private final int code;
    private final T body;
    private final Throwable exception;

    /**
     * @param code      the HTTP status code, or -1 when no response came
     * @param body      the converted body (a String, or the downloaded File); null on failure
     * @param exception the failure; null on success
     */
    public e(int code, T body, Throwable exception) {
        this.code = code;
        this.body = body;
        this.exception = exception;
    }

    /** The HTTP status code, or -1 when no response came. */
    public int a() {
        return code;
    }

    /** The body. */
    public T c() {
        return body;
    }

    /** The failure, or null. */
    public Throwable d() {
        return exception;
    }
}
