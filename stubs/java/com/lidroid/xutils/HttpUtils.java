package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the HTTP client library: sends a form-encoded request on a background
 * thread and reports the answer to the callback on the main thread.
 */
public class HttpUtils {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params, final RequestCallBack<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String form = params == null ? "" : params.encode();
                    boolean post = method == HttpRequest.HttpMethod.POST;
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
                        final ResponseInfo<T> info = new ResponseInfo<T>();
                        info.result = (T) text;
                        mainHandler.post(new Runnable() {
                            public void run() {
                                callback.onSuccess(info);
                            }
                        });
                    } else {
                        fail(callback, new HttpException("HTTP " + code), text);
                    }
                } catch (final Exception ex) {
                    fail(callback, new HttpException(ex.toString()), ex.getMessage());
                }
            }
        }).start();
    }

    private <T> void fail(final RequestCallBack<T> callback, final HttpException error, final String message) {
        mainHandler.post(new Runnable() {
            public void run() {
                callback.onFailure(error, message);
            }
        });
    }
}
