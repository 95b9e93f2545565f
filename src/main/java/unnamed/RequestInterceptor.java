/*
 * An OkHttp interceptor that rewrites each outgoing request. SessionHelper's common params become
 * query parameters, and the headers given by setRequestInfo are set. The access token, read at
 * send time, is written last as both a query parameter and a header.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the session's common params (query) and the headers of the current request, then the
 * current access token as both, so a resent request carries the newest token.
 */
public class RequestInterceptor implements Interceptor {
    private String url;
    /**
     * Replaced as a whole by setRequestInfo. intercept copies it to a local once, so a single
     * request uses one map even if it is swapped meanwhile.
     */
    private Map<String, String> headers;

    public void setRequestInfo(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = SessionHelper.getAccessToken();
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        for (Map.Entry<String, String> param : SessionHelper.getCommonParams().entrySet()) {
            // setQueryParameter replaces any value of the same name already in the URL, so a
            // resent request gets no duplicate params.
            urlBuilder.setQueryParameter(param.getKey(), param.getValue());
        }
        // Written after the common params, so the current token overrides any older token still
        // held in the common params.
        urlBuilder.setQueryParameter(ApiConfig.ACCESS_TOKEN_KEY, token);
        Request.Builder builder = request.newBuilder().url(urlBuilder.build());
        Map<String, String> requestHeaders = headers;
        if (requestHeaders != null) {
            for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                // Null values are skipped because OkHttp rejects null header values.
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        // Set after the custom headers, so the current token wins over a stale token header in the
        // map, such as one copied from SessionHelper.getHeaders.
        builder.header(ApiConfig.ACCESS_TOKEN_KEY, token);
        return chain.proceed(builder.build());
    }
}
