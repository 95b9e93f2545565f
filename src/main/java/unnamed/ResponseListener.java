/*
 * The contract a com.alsatia.net.retrofit.ResponseCallback reports to. onIntercept sees the raw
 * body first; the listener then gets either a result, a message, a code with a message, or a
 * parsed error body.
 */
package unnamed;

import com.alsatia.model.ErrorResponse;

/**
 * What com.alsatia.net.retrofit.ResponseCallback reports a reply to.
 */
public interface ResponseListener<T> {
    /** True when the listener has dealt with the body itself (the callback can resend). */
    boolean onIntercept(String body, com.alsatia.net.retrofit.ResponseCallback callback);

    void onSuccess(T result);

    void onError(String message);

    void onErrorCode(int code, String message);

    void onErrorResponse(ErrorResponse error);
}
