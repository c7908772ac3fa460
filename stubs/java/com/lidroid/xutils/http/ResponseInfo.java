package com.lidroid.xutils.http;

/** Stand-in for the HTTP client library's response: result holds the body. */
public class ResponseInfo<T> {
    public T result;
}
