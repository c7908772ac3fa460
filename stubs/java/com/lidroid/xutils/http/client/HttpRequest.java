package com.lidroid.xutils.http.client;

/** Stand-in for the HTTP client library's request method holder. */
public class HttpRequest {
    public enum HttpMethod {
        POST, GET
    }
}
