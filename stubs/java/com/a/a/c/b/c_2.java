package com.a.a.c.b;

/** Stand-in for the HTTP client library's request method holder. */
public class c_2 {
    public enum a {
        POST, GET
    }
}
