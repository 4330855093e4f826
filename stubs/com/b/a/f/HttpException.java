// Part of the HTTP client stand-in: the failure given for a response whose status is not 2xx.
package com.b.a.f;

public class HttpException extends Exception {

    private final int code;

    public HttpException(int code, String message) {
        super("HTTP " + code + (message == null || message.isEmpty() ? "" : " " + message));
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
