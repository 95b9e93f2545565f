/*
 * Gives every ResponseListener hook a default body, so subclasses override only what they need.
 * onSuccess is the one abstract hook; the others do nothing, log, or forward.
 */
package unnamed;

import android.util.Log;

import com.alsatia.model.ErrorResponse;

/**
 * Base of the request listeners. An error reaches onError(String), then onFailure(String) unless
 * onError is overridden; the parsed error body reaches onError(ErrorResponse), then
 * onFailure(ErrorResponse). interceptError sees each body first (AuthRetryCallback uses it).
 */
public abstract class ResponseCallback<T> implements ResponseListener<T> {
    private static final String TAG = "ResponseCallback";

    @Override
    public abstract void onSuccess(T result);

    @Override
    public boolean onIntercept(String body, com.alsatia.net.retrofit.ResponseCallback callback) {
        return interceptError(body, callback);
    }

    public boolean interceptError(String errorBody, com.alsatia.net.retrofit.ResponseCallback callback) {
        return false;
    }

    @Override
    public void onError(String message) {
        onFailure(message);
    }

    public void onFailure(String message) {
        Log.w(TAG, "request failed: " + message);
    }

    @Override
    public void onErrorCode(int code, String message) {
    }

    @Override
    public void onErrorResponse(ErrorResponse error) {
        onError(error);
    }

    public void onError(ErrorResponse error) {
        onFailure(error);
    }

    /**
     * Empty by default, so a parsed error body is silently ignored unless onError(ErrorResponse)
     * or this method is overridden.
     */
    public void onFailure(ErrorResponse error) {
    }

    public void onFailure(int code, String message) {
        Log.w(TAG, "request failed: " + code + " " + message);
    }
}
