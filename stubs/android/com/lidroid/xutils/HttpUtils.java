/* Stand-in for xUtils 2's HttpUtils (not served by any registry): sends a request or downloads a
   file on a background thread through the served http-request library and calls back on the main
   thread. A 2xx answer is a success; another status or an exception is a failure. Successful GET
   answers are kept by this instance for the configured cache expiry (none by default). */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.github.kevinsawicki.http.HttpRequest;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Requests run on a cached pool of daemon threads shared by all instances, and every result is
 * posted to a Handler on the main looper, so callbacks arrive in posting order. A download reports
 * onLoading at most every 100 ms, then once more with total equal to current, then onSuccess. It
 * deletes its target file on any exception. The GET cache belongs to each instance and is keyed by
 * the full URL, query included.
 */
public class HttpUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Map<String, Object[]> cache = new ConcurrentHashMap<>(); // url -> {time, body}
    private volatile long cacheExpiry;
    private volatile int soTimeout = 15000;

    public void configCurrentHttpCacheExpiry(long expiry) {
        cacheExpiry = expiry;
    }

    public void configSoTimeout(int timeout) {
        soTimeout = timeout;
    }

    public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, new RequestParams(), callBack);
    }

    /**
     * Returns nothing, unlike xUtils 2, whose send returns an HttpHandler that can cancel the
     * request.
     */
    public void send(final HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequest request = params.build(method, url, soTimeout);
                    String key = request.url().toString();
                    Object[] hit = method == HttpMethod.GET ? cache.get(key) : null;
                    if (hit != null && System.currentTimeMillis() - (Long) hit[0] < cacheExpiry) {
                        success(main, callBack, (String) hit[1]);
                        return;
                    }
                    int code = request.code();
                    String body = request.body();
                    if (code / 100 != 2) {
                        failure(main, callBack, null, "HTTP " + code + " " + request.message());
                        return;
                    }
                    if (method == HttpMethod.GET && cacheExpiry > 0) {
                        cache.put(key, new Object[]{System.currentTimeMillis(), body});
                    }
                    success(main, callBack, body);
                } catch (Exception e) {
                    failure(main, callBack, e, String.valueOf(e.getCause() != null ? e.getCause() : e));
                }
            }
        });
    }

    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(target);
                try {
                    HttpRequest request = HttpRequest.get(url).connectTimeout(15000).readTimeout(soTimeout);
                    int code = request.code();
                    if (code / 100 != 2) {
                        failure(main, callBack, null, "HTTP " + code + " " + request.message());
                        return;
                    }
                    long total = request.contentLength(), current = 0, shown = 0;
                    if (file.getParentFile() != null) file.getParentFile().mkdirs();
                    InputStream in = request.stream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            current += n;
                            if (System.nanoTime() - shown > 100000000L) { // at most 10 reports a second
                                shown = System.nanoTime();
                                loading(main, callBack, Math.max(total, current), current);
                            }
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    loading(main, callBack, current, current);
                    success(main, callBack, file);
                } catch (Exception e) {
                    file.delete();
                    failure(main, callBack, e, String.valueOf(e.getCause() != null ? e.getCause() : e));
                }
            }
        });
    }

    private static <T> void success(Handler main, final RequestCallBack<T> callBack, final T result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>(result));
            }
        });
    }

    private static void failure(Handler main, final RequestCallBack<?> callBack, final Exception e, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(new HttpException(msg, e), msg);
            }
        });
    }

    private static void loading(Handler main, final RequestCallBack<?> callBack, final long total, final long current) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }
}
