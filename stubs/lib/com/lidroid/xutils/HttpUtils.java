/* Stand-in for xUtils 2 (com.lidroid.xutils): HttpUtils, only the members this SDK calls.
 * Real HTTP over HttpURLConnection on a small shared worker pool; every callback runs on the main looper. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "HttpUtils-worker");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final int timeout;

    public HttpUtils() {
        this(15 * 1000);
    }

    public HttpUtils(int timeout) {
        this.timeout = timeout;
    }

    /** There is no cache here, so the expiry changes nothing. */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    /** POST sends the body entity of params; GET sends no body. The reply text (UTF-8) goes to onSuccess. */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        HttpEntity entity = method == HttpRequest.HttpMethod.POST ? params.getBodyEntity() : null;
        return start(method.name(), url, entity, null, callBack);
    }

    /** Streams the reply body into target (parent folders are made) and hands the file to onSuccess. */
    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return start("GET", url, null, new File(target), callBack);
    }

    private <T> HttpHandler<T> start(final String method, final String url, final HttpEntity entity,
                                     final File target, final RequestCallBack<T> callBack) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);
                    connection.setRequestMethod(method);
                    if (entity != null) {
                        connection.setDoOutput(true);
                        if (entity.getContentType() != null) {
                            connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                        }
                        OutputStream out = connection.getOutputStream();
                        entity.writeTo(out);
                        out.close();
                    }
                    status = connection.getResponseCode();
                    if (status < 200 || status >= 300) {
                        connection.disconnect();
                        fail(callBack, status, "HTTP " + status + " " + connection.getResponseMessage());
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    Object result;
                    if (target == null) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        copy(in, body, 0, null);
                        result = new String(body.toByteArray(), "UTF-8");
                    } else {
                        if (target.getParentFile() != null) {
                            target.getParentFile().mkdirs();
                        }
                        OutputStream file = new FileOutputStream(target);
                        copy(in, file, connection.getContentLength(), callBack);
                        file.close();
                        result = target;
                    }
                    in.close();
                    connection.disconnect();
                    @SuppressWarnings("unchecked")
                    final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (Exception e) {
                    fail(callBack, status, String.valueOf(e));
                }
            }
        });
        // In xUtils the returned HttpHandler can cancel its request, but this one is empty and has
        // no link to the worker, so a started request always runs to its end.
        return new HttpHandler<T>();
    }

    /** Copies in to out; with a callback, reports onLoading(total, current, false) after each block. */
    private static void copy(InputStream in, OutputStream out, final long total,
                             final RequestCallBack<?> callBack) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        long current = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            current += read;
            if (callBack != null) {
                final long done = current;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onLoading(total, done, false);
                    }
                });
            }
        }
    }

    private static void fail(final RequestCallBack<?> callBack, int status, final String message) {
        final HttpException error = new HttpException(status, message);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, message);
            }
        });
    }
}
