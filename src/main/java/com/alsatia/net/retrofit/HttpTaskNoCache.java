/*
 * Supplies HttpTask with one lazily built OkHttpClient, without an HTTP cache, behind a
 * double-checked-locking singleton. The first createClient call builds the client with a request
 * interceptor, a debug interceptor when the app is in debug mode, and fixed timeouts. Later calls
 * reuse it until resetClient clears it after a failure, and every call returns a copy made for
 * that request.
 */
package com.alsatia.net.retrofit;

import com.alsatia.AppInitializer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import unnamed.DebugInterceptor;
import unnamed.RequestInterceptor;

/**
 * @des 不启用缓存的框架实现
 */
public class HttpTaskNoCache extends HttpTask {
    private static final String TAG = "HttpTaskNoCache";

    private static volatile HttpTaskNoCache instance;
    private HttpTaskNoCache() {}

    public static HttpTaskNoCache getInstance() {
        if (instance == null) {
            synchronized (HttpTaskNoCache.class) {
                if (instance == null) {
                    instance = new HttpTaskNoCache();
                }
            }
        }
        return instance;
    }

    private OkHttpClient client = null;

    @Override
    public OkHttpClient createClient(String url, Map<String, String> headers) {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            RequestInterceptor requestInterceptor = new RequestInterceptor();
            requestInterceptor.setRequestInfo(url, headers);
            // Kept in the inherited field so that requestClient can strip this interceptor from
            // each copy it makes.
            interceptor = requestInterceptor;
            builder.addInterceptor(requestInterceptor);

            //开启调试模式拦截器
            if (AppInitializer.isDebug()) {
                builder.addInterceptor(new DebugInterceptor());
            }

            // Writes may take up to five minutes, longer than the one-minute connect and
            // two-minute read limits, leaving room for slow file uploads.
            builder.writeTimeout(5, TimeUnit.MINUTES);
            builder.connectTimeout(1, TimeUnit.MINUTES);
            builder.readTimeout(2, TimeUnit.MINUTES);
            client = builder.build();
        }
        // The client is shared, so each request gets its own copy of it.
        return requestClient(client, url, headers);
    }

    @Override
    void resetClient() {
        client = null;
    }
}
