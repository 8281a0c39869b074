// Stand-in for xUtils 2 HttpUtils, which no registry serves: a small working replacement with the
// members the app calls. It makes the real HTTP request off the main thread and calls back on it.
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
import java.nio.charset.StandardCharsets;

public class HttpUtils {

    private int timeout = 15000;

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /** Responses are not cached here, so every request reaches the server. */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    /**
     * In xUtils, send returns an HttpHandler through which the request can be cancelled; this stub
     * returns nothing, so a started request cannot be stopped and its callback still comes.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url,
                         final RequestParams params, final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                final ResponseInfo<T> info = new ResponseInfo<T>();
                HttpException error = null;
                String reason = null;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setConnectTimeout(timeout);
                    c.setReadTimeout(timeout);
                    c.setRequestMethod(method.name());
                    if (params != null) {
                        for (String[] header : params.getHeaders()) {
                            c.addRequestProperty(header[0], header[1]);
                        }
                    }
                    if (method != HttpRequest.HttpMethod.GET) {
                        c.setDoOutput(true);
                        try (OutputStream out = c.getOutputStream()) {
                            if (params != null && params.getBodyEntity() != null) {
                                params.getBodyEntity().writeTo(out);
                            }
                        }
                    }
                    info.statusCode = c.getResponseCode();
                    if (info.statusCode < 300) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        try (InputStream in = c.getInputStream()) {
                            byte[] buffer = new byte[4096];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                body.write(buffer, 0, n);
                            }
                        }
                        info.result = body.size() == 0 ? null
                                : (T) new String(body.toByteArray(), StandardCharsets.UTF_8);
                    } else {
                        reason = c.getResponseMessage();
                        error = new HttpException(info.statusCode, reason);
                    }
                    c.disconnect();
                } catch (Exception e) {
                    reason = e.getMessage();
                    error = new HttpException(e);
                }
                final HttpException failure = error;
                final String msg = reason;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callBack.onSuccess(info);
                        } else {
                            callBack.onFailure(failure, msg);
                        }
                    }
                });
            }
        }).start();
    }
}
