/*
 * A thin front over HttpRequester: two lazily made instances, one per backend, and a set of call
 * forms that each forward unchanged to a single requester method. Several forms are the same call
 * under another name. get matches request(url, params, ...), post and postJson(url, ...) both post
 * JSON, and getWithSession sends its map as headers.
 */
package unnamed;

import com.alsatia.net.retrofit.HttpTaskNoCache;
import com.alsatia.net.retrofit.HttpTaskWithCache;

import java.util.Map;

/**
 * The app's entry to the network: each call form is handed to an HttpRequester, HttpTaskNoCache
 * by default, the deprecated HttpTaskWithCache with getInstance(true). GET forms send params as
 * the query; JSON forms post the body as application/json.
 */
public class HttpClient {
    /**
     * Created on first use inside the synchronized getInstance, one per backend, and kept for the
     * life of the process.
     */
    private static HttpClient noCache;
    private static HttpClient withCache;

    private final HttpRequester requester;

    private HttpClient(HttpRequester requester) {
        this.requester = requester;
    }

    public static HttpClient getInstance() {
        // Needs no lock of its own, because getInstance(boolean) is synchronized.
        return getInstance(false);
    }

    public static synchronized HttpClient getInstance(boolean useCache) {
        if (useCache) {
            if (withCache == null) {
                withCache = new HttpClient(HttpTaskWithCache.getInstance());
            }
            return withCache;
        }
        if (noCache == null) {
            noCache = new HttpClient(HttpTaskNoCache.getInstance());
        }
        return noCache;
    }

    /**
     * The same call as getWithParams.
     */
    public <T> void request(Map<String, String> headers, String url, Map<String, String> params, ResponseListener<T> listener, Class<T> responseType) {
        requester.getWithParams(headers, url, params, listener, responseType);
    }

    public <T> void request(String url, Map<String, String> params, ResponseListener<T> listener, Class<T> responseType) {
        // A Map second argument picks this form over the Object one, since Map is the more
        // specific type; a null cast to Map lands here too.
        requester.get(url, params, listener, responseType);
    }

    /**
     * The JSON form of request: json is the body (a String); typed Object so that
     * request(url, null, ...) still picks the GET form above.
     */
    public <T> void request(String url, Object json, ResponseListener<T> listener, Class<T> responseType) {
        // A json value that is neither a String nor null throws ClassCastException here.
        requester.postJson(url, (String) json, listener, responseType);
    }

    public <T> void requestWithJson(Map<String, String> headers, String url, String json, ResponseListener<T> listener, Class<T> responseType) {
        requester.postJson(headers, url, json, listener, responseType);
    }

    public <T> void get(String url, Map<String, String> params, ResponseListener<T> listener, Class<T> responseType) {
        requester.get(url, params, listener, responseType);
    }

    public <T> void getWithParams(Map<String, String> headers, String url, Map<String, String> params, ResponseListener<T> listener, Class<T> responseType) {
        requester.getWithParams(headers, url, params, listener, responseType);
    }

    public <T> void getWithSession(Map<String, String> session, String url, Map<String, String> params, ResponseListener<T> listener, Class<T> responseType) {
        // The session map is passed as the headers argument.
        requester.getWithParams(session, url, params, listener, responseType);
    }

    public <T> void post(String url, String body, ResponseListener<T> listener, Class<T> responseType) {
        requester.postJson(url, body, listener, responseType);
    }

    public <T> void postJson(Map<String, String> headers, String url, String json, ResponseListener<T> listener, Class<T> responseType) {
        requester.postJson(headers, url, json, listener, responseType);
    }

    public <T> void postJson(String url, String json, ResponseListener<T> listener, Class<T> responseType) {
        requester.postJson(url, json, listener, responseType);
    }

    /**
     * Sends the JSON body with PUT.
     */
    public <T> void submitJson(String url, String json, ResponseListener<T> listener, Class<T> responseType) {
        // The only form that reaches putJson; it passes null headers.
        requester.putJson(null, url, json, listener, responseType);
    }
}
