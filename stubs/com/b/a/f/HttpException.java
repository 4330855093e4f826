// Part of the HTTP client stand-in: the failure given for a response whose status is not 2xx.
package com.b.a.f;

public class HttpException extends Exception {

    public HttpException(int code, String message) {
        super("HTTP " + code + (message == null || message.isEmpty() ? "" : " " + message));
    }
}
