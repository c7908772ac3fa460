package com.a.a.c;

/** Stand-in for the HTTP client library's response: a holds the body. */
public class e<T> {
    public T a;
}
