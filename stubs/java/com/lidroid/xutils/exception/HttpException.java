package com.lidroid.xutils.exception;

/** Stand-in for the HTTP client library's request error. */
public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }
}
