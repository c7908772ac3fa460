package com.a.a.b;

/** Stand-in for the HTTP client library's request error. */
public class b extends Exception {
    public b(String message) {
        super(message);
    }
}
