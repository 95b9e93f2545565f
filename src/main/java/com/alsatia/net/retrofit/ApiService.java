/*
 * Declares generic Retrofit endpoints that take the full request URL through @Url and return the
 * raw OkHttp ResponseBody, leaving parsing to the caller. HttpTask creates it from a Retrofit
 * built for each request and picks the method by HTTP verb and by whether query parameters are
 * given.
 */
package com.alsatia.net.retrofit;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {

    @GET
    Call<ResponseBody> get(@Url String url);

    @GET
    Call<ResponseBody> getWithParams(@Url String url, @QueryMap Map<String, String> params);

    /**
     * Each map entry becomes its own named form part, sent next to the single file part.
     */
    @Multipart
    @POST
    Call<ResponseBody> postMultipart(@Url String url, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    @POST
    Call<ResponseBody> post(@Url String url, @Body RequestBody body);

    @DELETE
    Call<ResponseBody> delete(@Url String url);

    @DELETE
    Call<ResponseBody> deleteWithParams(@Url String url, @QueryMap Map<String, String> params);

    @PUT
    Call<ResponseBody> put(@Url String url, @Body RequestBody body);
}
