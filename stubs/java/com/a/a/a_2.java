package com.a.a;

import android.os.Handler;
import android.os.Looper;

import com.a.a.b.b;
import com.a.a.c.b.c_2;
import com.a.a.c.d;
import com.a.a.c.e;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the obfuscated HTTP client library: sends a form-encoded request on a background
 * thread and reports the answer to the callback on the main thread.
 */
public class a_2 {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    public <T> void a(final c_2.a method, final String url, final d params, final com.a.a.c.a.d<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String form = params == null ? "" : params.encode();
                    boolean post = method == c_2.a.POST;
                    HttpURLConnection conn = (HttpURLConnection) new URL(post || form.isEmpty() ? url : url + "?" + form).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(20000);
                    conn.setRequestMethod(method.name());
                    if (post) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(form.getBytes("UTF-8"));
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    conn.disconnect();
                    final String text = body.toString("UTF-8");
                    if (code / 100 == 2) {
                        final e<T> info = new e<T>();
                        info.a = (T) text;
                        mainHandler.post(new Runnable() {
                            public void run() {
                                callback.a(info);
                            }
                        });
                    } else {
                        fail(callback, new b("HTTP " + code), text);
                    }
                } catch (final Exception ex) {
                    fail(callback, new b(ex.toString()), ex.getMessage());
                }
            }
        }).start();
    }

    private <T> void fail(final com.a.a.c.a.d<T> callback, final b error, final String message) {
        mainHandler.post(new Runnable() {
            public void run() {
                callback.a(error, message);
            }
        });
    }
}
