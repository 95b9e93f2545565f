/*
 * Refreshes the access token ahead of its expiry when AccountManager.refreshTokenIfExpired calls
 * it. It posts the stored refresh token to the access-token endpoint and, on success, saves the
 * new token and expiry and puts the token on the session. Unlike AuthRetryCallback's refresh, it
 * has no queue to release, and a failed refresh changes nothing.
 */
package unnamed;

import com.alsatia.AppInitializer;
import com.alsatia.UninitializedException;
import com.alsatia.account.model.AccessTokenResponse;

import java.util.HashMap;
import java.util.Map;

public class TokenRefresher {

  /**
   * The lock covers only issuing the request, not waiting for its response, which arrives later
   * through the callback.
   */
  public static synchronized void refreshAccessToken() {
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
        }

        @Override
        public void onError(String message) {
          // do nothing
        }

        @Override
        public void onFailure(int code, String message) {
          // Transport failures go to onError, which leaves the stored token as it was.
          super.onFailure(code, message);
          onError(message);
        }
      }, AccessTokenResponse.class);
    } catch (UninitializedException e) {
      e.printStackTrace();
    }
  }
}
