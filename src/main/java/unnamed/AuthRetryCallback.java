/*
 * Turns authentication error bodies into recovery actions that every request shares. Codes 10401
 * and 401 send the user to the account screen. Codes 10460 and 460 queue the failed request's
 * callback, and only when no refresh is in flight, request a new access token with the stored
 * refresh token. When the refresh returns, each queued callback is either restarted through
 * onStart or failed with ACCESS_TOKEN_FAILED_MSG, and then the queue and the refreshing flag are
 * reset.
 */
package unnamed;

import com.alsatia.AppInitializer;
import com.alsatia.UninitializedException;
import com.alsatia.account.model.AccessTokenResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AuthRetryCallback<T> extends ResponseCallback<T> {
    /**
     * True while a refresh request is in flight; later 460-type errors then only join
     * pendingCallbacks.
     */
    private static boolean refreshing = false;
    /**
     * Callbacks waiting on the current refresh. The field is static, so requests from every
     * instance share one queue.
     */
    private static List<com.alsatia.net.retrofit.ResponseCallback> pendingCallbacks = new ArrayList<>();

    @Override
    public boolean interceptError(String errorBody, com.alsatia.net.retrofit.ResponseCallback callback) {
        return StringUtil.isEmpty(errorBody) ? false : handleAuthError(errorBody, callback);
    }

    /**
     * Static and synchronized, so reading and setting refreshing and adding to the queue happen
     * under the class lock. A body that is not JSON, has no code, or has any other code returns
     * false. For example, when two requests fail with 460 in turn, the first is queued, sets
     * refreshing and starts a refresh, and the second is queued and returns true at once.
     */
    synchronized public static boolean handleAuthError(String errorBody, com.alsatia.net.retrofit.ResponseCallback callback) {
        try {
            JSONObject json = new JSONObject(errorBody);
            if (json.has("code")) {
                // The cast needs code parsed as an Integer; a string value or a number too large
                // for an int raises ClassCastException, which propagates to the caller.
                int code = (int) json.get("code");
                if (code == 10401 || code == ApiConfig.UNAUTHORIZED_CODE) {
                    // Clears refreshing so that a 460-type error after the user signs in again can
                    // start a new refresh.
                    refreshing = false;
                    AccountManager.getInstance().startAccountActivity(AppInitializer.getContext());
                    return true;
                } else if (code == 10460 || code == 460) {
                    pendingCallbacks.add(callback);
                    if (refreshing) {
                        return true;
                    }
                    refreshing = true;
                    return refreshAccessToken();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UninitializedException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Posts the stored refresh token to the access-token endpoint. On success, the new token and
     * expiry are saved and set on the session, then every queued callback's onStart runs. On error
     * or failure, the login state is cleared, the account screen opens, and every queued callback
     * fails. Both paths then clear the queue and reset refreshing.
     */
    public static boolean refreshAccessToken() {
        try {
            String refreshAccessTokenUrl = ApiConfig.getAccessTokenUrl;
            Map<String, String> params = new HashMap<>();
            params.put("refreshToken", AccountPrefs.getString(AppInitializer.getContext(), AccountPrefs.KEY_REFRESH_TOKEN, ""));
            HttpClient.getInstance().request(SessionHelper.getHeaders(), refreshAccessTokenUrl, params, new ResponseCallback<AccessTokenResponse>() {
                @Override
                public void onSuccess(AccessTokenResponse accessToken) {
                    try {
                        AccountPrefs.putString(AppInitializer.getContext(), AccountPrefs.KEY_ACCESS_TOKEN, accessToken.getAccessToken());
                        AccountPrefs.putInt(AppInitializer.getContext(), AccountPrefs.KEY_ACCESS_TOKEN_EXPIRES, accessToken.getExpires());
                        SessionHelper.setAccessToken(accessToken.getAccessToken());
                    } catch (UninitializedException e) {
                        e.printStackTrace();
                    }
                    for (com.alsatia.net.retrofit.ResponseCallback callback : pendingCallbacks) {
                        callback.onStart();
                    }
                    pendingCallbacks.clear();
                    refreshing = false;
                }

                @Override
                public void onError(String message) {
                    try {
                        AccountManager.getInstance().clearLoginState(AppInitializer.getContext());
                        AccountManager.getInstance().startAccountActivity(AppInitializer.getContext());
                    } catch (UninitializedException e) {
                        e.printStackTrace();
                    }
                    for (com.alsatia.net.retrofit.ResponseCallback callback : pendingCallbacks) {
                        callback.onError(ApiConfig.ACCESS_TOKEN_FAILED_MSG);
                    }
                    pendingCallbacks.clear();
                    refreshing = false;
                }

                @Override
                public void onFailure(int code, String message) {
                    // Runs the base failure handling, then treats a transport failure the same as
                    // an error response.
                    super.onFailure(code, message);
                    onError(message);
                }
            }, AccessTokenResponse.class);
        } catch (UninitializedException e) {
            e.printStackTrace();
        }
        return refreshing;
    }
}
