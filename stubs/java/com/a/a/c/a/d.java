package com.a.a.c.a;

import com.a.a.b.b;
import com.a.a.c.e;

/** Stand-in for the HTTP client library's callback, called on the main thread. */
public abstract class d<T> {
    public abstract void a(e<T> responseInfo);

    public abstract void a(b error, String message);
}
