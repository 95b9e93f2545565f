/*
 * Sends GET, POST, PUT, DELETE and multipart upload requests through Retrofit and hands each reply
 * to a ResponseCallback that feeds the caller's ResponseListener. Each request builds a fresh
 * Retrofit in createRetrofit, which asks the subclass for a client; subclasses keep one shared
 * OkHttpClient, and requestClient returns a copy of it whose first interceptor carries that
 * request's url and headers. The callback is given the request arguments, and its onStart sends
 * the same request again, while any failure makes the subclass drop its shared client so the next
 * request builds a new one. The overloads without headers pass null headers to the full versions.
 */
package com.alsatia.net.retrofit;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.HttpRequester;
import unnamed.RequestInterceptor;
import unnamed.ResponseListener;

/**
 * @des okhttp、retrofit封装的网络请求框架
 */
public abstract class HttpTask implements HttpRequester {

    /**
     * The interceptor the subclass's shared client is built with; createClient puts one of each
     * request's own in its place, on a copy of that client.
     */
    protected RequestInterceptor interceptor;

    /**
     * application/json请求
     * */
    @Override
    public <T> void postJson(final Map<String, String> headers, final String url, final String body, final ResponseListener<T> listener, final Class<T> responseType) {
        Retrofit retrofit = createRetrofit(url, headers);
        ApiService service = retrofit.create(ApiService.class);
        // RequestBody.create with a String encodes the body in the charset named by the media
        // type, here UTF-8.
        final Call<ResponseBody> call = service.post(url, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body));
        // A new anonymous callback per request captures the final arguments, so onStart can
        // rebuild the same request from scratch.
        final com.alsatia.net.retrofit.ResponseCallback<T> callback = new com.alsatia.net.retrofit.ResponseCallback<T>(listener, responseType) {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
                // Runs after the listener has been told of the failure; clearing the shared client
                // makes the next createClient call build a new one.
                HttpTask.this.resetClient();
            }

            @Override
            public void onStart() {
                // Sends an identical request, with a new Retrofit and a new callback; this
                // callback's own call is not reused.
                HttpTask.this.postJson(headers, url, body, listener, responseType);
                super.onStart();
            }
        };
        // Stores the arguments on the callback, where a listener handed this callback in
        // onIntercept can read them.
        callback.setJsonArgs(headers, url, body);
        call.enqueue(callback);
    }

    @Override
    public <T> void uploadFile(final String url, final File file, final Map<String, String> params, final ResponseListener<T> listener, final Class<T> responseType) {
        Retrofit retrofit = createRetrofit(url, null);
        ApiService service = retrofit.create(ApiService.class);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The file goes in a form part named "file", using the file's own name as the filename.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        Map<String, RequestBody> map = new HashMap<>();
        // params must not be null: iterating its key set throws NullPointerException before any
        // request is enqueued.
        for (String key : params.keySet()) {
            map.put(key, RequestBody.create(MediaType.parse("multipart/form-data"), params.get(key)));
        }
        Call<ResponseBody> call = service.postMultipart(url, map, body);
        final com.alsatia.net.retrofit.ResponseCallback<T> callback = new com.alsatia.net.retrofit.ResponseCallback<T>(listener, responseType) {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
                HttpTask.this.resetClient();
            }

            @Override
            public void onStart() {
                HttpTask.this.uploadFile(url, file, params, listener, responseType);
                super.onStart();
            }
        };
        callback.setFileArgs(url, file, params);
        call.enqueue(callback);
    }

    @Override
    public <T> void putJson(final Map<String, String> headers, final String url, final String body, final ResponseListener<T> listener, final Class<T> responseType) {
        Retrofit retrofit = createRetrofit(url, headers);
        ApiService service = retrofit.create(ApiService.class);
        final Call<ResponseBody> call = service.put(url, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body));
        final com.alsatia.net.retrofit.ResponseCallback<T> callback = new com.alsatia.net.retrofit.ResponseCallback<T>(listener, responseType) {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
                HttpTask.this.resetClient();
            }

            @Override
            public void onStart() {
                // Here the superclass onStart runs before the request is resent, the reverse of
                // postJson; the base onStart is empty, so the order has no effect at present.
                super.onStart();
                HttpTask.this.putJson(headers, url, body, listener, responseType);
            }
        };
        callback.setJsonArgs(headers, url, body);
        call.enqueue(callback);
    }

    /**
     * application/json请求
     * */
    @Override
    public <T> void postJson(final String url, final String body, final ResponseListener<T> listener, final Class<T> responseType) {
        this.postJson(null, url, body, listener, responseType);
    }

    @Override
    public <T> void getWithParams(final Map<String, String> headers, final String url, final Map<String, String> params, final ResponseListener<T> listener, final Class<T> responseType) {
        Retrofit retrofit = createRetrofit(url, headers);
        ApiService service = retrofit.create(ApiService.class);
        // A null params map picks the query-less endpoint, while an empty map still goes through
        // getWithParams, with no query parameters added.
        Call<ResponseBody> call = params == null ? service.get(url) : service.getWithParams(url, params);
        final com.alsatia.net.retrofit.ResponseCallback<T> callback = new com.alsatia.net.retrofit.ResponseCallback<T>(listener, responseType) {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
                HttpTask.this.resetClient();
            }

            @Override
            public void onStart() {
                super.onStart();
                HttpTask.this.getWithParams(headers, url, params, listener, responseType);
            }
        };
        callback.setFormArgs(headers, url, params);
        call.enqueue(callback);
    }

    @Override
    public <T> void deleteWithParams(final Map<String, String> headers, @NonNull final String url, final Map<String, String> params, final ResponseListener<T> listener, final Class<T> responseType) {
        Retrofit retrofit = createRetrofit(url, headers);
        ApiService service = retrofit.create(ApiService.class);
        // Same choice as in getWithParams: null params gives a plain DELETE, and otherwise the map
        // becomes the query string.
        Call<ResponseBody> call = params == null ? service.delete(url) : service.deleteWithParams(url, params);
        final com.alsatia.net.retrofit.ResponseCallback<T> callback = new com.alsatia.net.retrofit.ResponseCallback<T>(listener, responseType) {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
                HttpTask.this.resetClient();
            }

            @Override
            public void onStart() {
                super.onStart();
                HttpTask.this.deleteWithParams(headers, url, params, listener, responseType);
            }
        };
        callback.setFormArgs(headers, url, params);
        call.enqueue(callback);
    }

    @Override
    public <T> void get(final String url, final Map<String, String> params, final ResponseListener<T> listener, final Class<T> responseType) {
        this.getWithParams(null, url, params, listener, responseType);
    }

    @Override
    public <T> void delete(@NonNull final String url, final Map<String, String> params, final ResponseListener<T> listener, final Class<T> responseType) {
        this.deleteWithParams(null, url, params, listener, responseType);
    }

    /**
     * Must return a client for this one request; the subclasses build their shared client lazily
     * here and hand back a copy made by requestClient.
     */
    abstract OkHttpClient createClient(final String url, final Map<String, String> headers);

    /**
     * Called from each onFailure override so that the shared client is rebuilt on the next
     * request.
     */
    abstract void resetClient();

    /**
     * A copy of the shared client (same connections, dispatcher and cache) whose interceptor
     * carries this request's own url and headers.
     */
    protected OkHttpClient requestClient(OkHttpClient client, String url, Map<String, String> headers) {
        RequestInterceptor requestInterceptor = new RequestInterceptor();
        requestInterceptor.setRequestInfo(url, headers);
        OkHttpClient.Builder requestBuilder = client.newBuilder();
        // The shared client's interceptor still carries the url and headers of the request that
        // built it, so it is removed from the copy; when interceptor is null nothing matches and
        // nothing is removed.
        requestBuilder.interceptors().remove(interceptor);
        // Index 0 makes this request's interceptor the first application interceptor, ahead of the
        // cache and debug interceptors the subclasses add.
        requestBuilder.interceptors().add(0, requestInterceptor);
        return requestBuilder.build();
    }

    protected Retrofit createRetrofit(final String url, Map<String, String> headers) {
        String baseUrl;
        // Only the part before the first "?" is kept and a slash appended, because Retrofit
        // requires a base URL ending in "/"; for example "host/api/list?page=2" gives
        // "host/api/list/".
        if (url.indexOf("?") != -1) {
            baseUrl = url.split("\\?")[0];
            baseUrl = baseUrl + "/";
        } else {
            baseUrl = url + "/";
        }
        // headers only reach the client's interceptor; Retrofit itself is given none.
        // Replies reach the callbacks on the main thread, as Retrofit does by itself on Android.
        return new Retrofit.Builder().baseUrl(baseUrl).client(createClient(url, headers)).callbackExecutor(new Handler(Looper.getMainLooper())::post).addConverterFactory(GsonConverterFactory.create()).build();
    }
}
