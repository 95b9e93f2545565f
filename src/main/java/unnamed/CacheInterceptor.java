/*
 * Adds one Cache-Control rule to every request before it goes on down the chain.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Lets OkHttp's cache answer a request with a reply it stored up to a minute ago. It runs as an
 * application interceptor, so it sets the rule on the request.
 */
public class CacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // max-stale=60 accepts a cached reply up to 60 seconds past its expiry. header replaces
        // any Cache-Control the caller set.
        return chain.proceed(chain.request().newBuilder()
                .header("Cache-Control", "public, max-stale=60")
                .build());
    }
}
