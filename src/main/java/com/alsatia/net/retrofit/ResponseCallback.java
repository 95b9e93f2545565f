/*
 * Turns a raw Retrofit reply into calls on a ResponseListener. Status 200 bodies are first offered
 * to the listener's onIntercept, then passed on as a String or parsed with Gson into responseType,
 * while other statuses and bodies carrying a nonzero code go to onError, onErrorCode and
 * onErrorResponse. HttpTask subclasses it per request, storing the request's arguments through
 * setFileArgs, setFormArgs or setJsonArgs and overriding onStart to send the request again, so a
 * listener handed this callback can inspect or repeat the request.
 */
package com.alsatia.net.retrofit;

import com.google.gson.Gson;
import com.alsatia.model.ErrorResponse;

import java.io.File;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ApiConfig;
import unnamed.Logger;
import unnamed.ResponseListener;

public class ResponseCallback<T> implements Callback<ResponseBody> {
    ResponseCallback(ResponseListener<?> listener, Class<T> responseType) {
        this.listener = listener;
        this.responseType = responseType;
    }

    public ResponseListener listener;
    public Class<T> responseType;

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            // Without a listener or a target type the reply is dropped and the listener hears
            // nothing.
            if (listener == null || responseType == null) {
                return;
            }
            Gson gson = new Gson();
            // Only status 200 takes the success path; every other code, including other 2xx codes,
            // goes to the error branch.
            if (response.code() == 200) {
                // A response body can be read only once, so it is kept in this local for logging,
                // interception and parsing.
                String body = response.body().string();
                Logger.debug("body: " + body + "\n==end");
                // When onIntercept returns true the listener has taken over the reply, and no
                // success or error callback follows.
                if (listener.onIntercept(body, this)) {
                    return;
                }
                if (responseType.getName().equals(String.class.getName())) {
                    listener.onSuccess(body);
                } else {
                    if (handleErrorCode(body, listener)) {
                        return;
                    }
                    Object obj = gson.fromJson(body, responseType);
                    // Unwraps an envelope: if the parsed ResponseData has non-null data, that
                    // inner object is delivered instead, with the outer code copied onto it. The
                    // cast requires the inner object to be a ResponseData too, as with
                    // InstructionVideoList, which extends ResponseData of itself.
                    if (obj instanceof ResponseData) {
                        ResponseData data = (ResponseData) obj;
                        if (data.getData() != null) {
                            obj = data.getData();
                            ((ResponseData)obj).setCode(data.getCode());
                        }
                    }
                    listener.onSuccess(obj);
                }
            } else {
                String error = response.errorBody().string();
                /*special treatment for codes 460 and 401*/
                if (response.code() == 460||response.code()==ApiConfig.UNAUTHORIZED_CODE) {
                    ErrorResponse errorResponse = new Gson().fromJson(error, ErrorResponse.class);
                    errorResponse.setCode(response.code());
                    if (listener.onIntercept(new Gson().toJson(errorResponse), this)) {
                        return;
                    }
                }
                listener.onError(error);
                listener.onErrorCode(response.code(), error);
                // A separate try, so that an error body that cannot be parsed into ErrorResponse
                // skips only onErrorResponse, after onError and onErrorCode have already been
                // called.
                try {
                    ErrorResponse errorResponse = new Gson().fromJson(error, ErrorResponse.class);
                    errorResponse.setCode(response.code());
                    listener.onErrorResponse(errorResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Any exception thrown above, whether reading, parsing or from a listener, is reported
            // through onFailure, so the listener gets onError with the exception's text.
            onFailure(call, e.fillInStackTrace());
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        listener.onError(t.toString());
    }

    public void onError(String message) {
        listener.onError(message);
    }

    /**
     * Empty here; HttpTask's anonymous subclasses override it to resend their request.
     */
    public void onStart() {

    }

    public void setFileArgs(String url, File file, Map<String, String> params) {
        this.url = url;
        this.file = file;
        this.params = params;
    }

    public void setFormArgs(Map<String, String> headers, String url, Map<String, String> params) {
        this.headers = headers;
        this.url = url;
        this.params = params;
    }

    public void setJsonArgs(Map<String, String> headers, String url, String body) {
        this.headers = headers;
        this.url = url;
        this.body = body;
    }

    /**
     * Request arguments stored by the set methods; each method fills only its own fields, so for
     * example a file upload leaves headers and body null.
     */
    public Map<String, String> headers;
    public String url;
    public File file;
    public Map<String, String> params;
    public String body;

    /**
     * Returns true only when the body is a JSON object with a code other than 0. For
     * {"code":403,"message":"denied"} the message is copied to a Message key, the listener
     * receives onError, onErrorCode(403, json) and onErrorResponse, and parsing stops. A missing
     * code, code 0 or a body that is not a JSON object returns false.
     */
    public boolean handleErrorCode(String body, ResponseListener listener) {
        try {
            JSONObject errorObj = new JSONObject(body);
            // Integer.MAX_VALUE marks a missing code, so a body without one counts as success.
            int code = errorObj.optInt("code", Integer.MAX_VALUE);
            if (code == 0 || code == Integer.MAX_VALUE) {
                return false;
            }
            errorObj.put("Message", errorObj.optString("message"));
            listener.onError(errorObj.toString());
            listener.onErrorCode(code, errorObj.toString());
            listener.onErrorResponse(new Gson().fromJson(errorObj.toString(), ErrorResponse.class));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
