/*
 * Same lazily built shared-client singleton as the no-cache variant, except that the client also
 * keeps responses in an on-disk HTTP cache under the app's cache directory and adds
 * CacheInterceptor right after the request interceptor. resetClient drops the client after a
 * failure, and the next createClient call builds it again.
 */
package com.alsatia.net.retrofit;

import com.alsatia.AppInitializer;
import com.alsatia.UninitializedException;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import unnamed.CacheInterceptor;
import unnamed.DebugInterceptor;
import unnamed.RequestInterceptor;

/**
 * @des 支持缓存的框架实现
 */
@Deprecated
public class HttpTaskWithCache extends HttpTask {
    private static final String TAG = "HttpTaskWithCache";

    private static volatile HttpTaskWithCache instance;
    private HttpTaskWithCache() {}

    public static HttpTaskWithCache getInstance() {
        if (instance == null) {
            synchronized (HttpTaskWithCache.class) {
                if (instance == null) {
                    instance = new HttpTaskWithCache();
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
            /*创建缓存文件夹*/
            try {
                File cacheDir = AppInitializer.getContext().getCacheDir();
                File cacheFolder = new File(cacheDir, "alsatia_cache");
                if (!cacheFolder.exists() || !cacheFolder.isDirectory()) {
                    cacheFolder.mkdirs();
                }
                // 100 * 1024 * 1024 caps the cache folder at 104,857,600 bytes, that is 100 MiB.
                Cache cache = new Cache(cacheFolder, 100 * 1024 * 1024);
                RequestInterceptor requestInterceptor = new RequestInterceptor();
                requestInterceptor.setRequestInfo(url, headers);
                interceptor = requestInterceptor;
                builder.addInterceptor(requestInterceptor);
                // Interceptors run in the order they are added: request info first, then caching,
                // then debug logging.
                builder.addInterceptor(new CacheInterceptor());
                //开启调试模式拦截器
                if (AppInitializer.isDebug()) {
                    builder.addInterceptor(new DebugInterceptor());
                }
                builder.writeTimeout(5, TimeUnit.MINUTES);
                builder.connectTimeout(1, TimeUnit.MINUTES);
                builder.readTimeout(2, TimeUnit.MINUTES);
                builder.cache(cache);
            } catch (UninitializedException e) {
                // The exception is only printed; the client is still built and stored from the
                // builder as it stood when the exception was thrown, so it can lack the
                // interceptors, timeouts and cache set up after that point.
                e.printStackTrace();
            }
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
