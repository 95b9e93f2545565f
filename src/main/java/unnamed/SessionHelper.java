/*
 * Holds the session in static fields guarded by the class lock: the common params and an access
 * token, which RequestInterceptor reads at every send. The token is seeded from the common params.
 * setAccessToken replaces it in memory only; saveAccessToken also stores it. getHeaders builds a
 * fresh header map around the current token.
 */
package unnamed;

import com.alsatia.AppInitializer;
import com.alsatia.UninitializedException;

import java.util.HashMap;
import java.util.Map;

/**
 * The session every request carries: the application's common params and the current access
 * token (RequestInterceptor adds both to each request).
 */
public class SessionHelper {
    /**
     * Only ever replaced as a whole here; getCommonParams hands out copies.
     */
    private static Map<String, String> commonParams = new HashMap<>();
    /**
     * Never null: setAccessToken turns null into an empty string, and setCommonParams assigns only
     * a non-null value.
     */
    private static String accessToken = "";

    /**
     * The access token starts as the common params' "accesstoken".
     */
    public static synchronized void setCommonParams(Map<String, String> params) {
        // Keeps the caller's map itself rather than a copy.
        commonParams = params;
        String token = params.get(ApiConfig.ACCESS_TOKEN_KEY);
        // A missing key leaves the current token unchanged, so a new param map without the token
        // does not wipe it.
        if (token != null) {
            accessToken = token;
        }
    }

    public static synchronized Map<String, String> getCommonParams() {
        // A copy, so callers such as RequestInterceptor can iterate it without holding the lock
        // and without seeing a later swap.
        return new HashMap<>(commonParams);
    }

    public static synchronized String getAccessToken() {
        return accessToken;
    }

    public static synchronized void setAccessToken(String token) {
        accessToken = token == null ? "" : token;
    }

    /**
     * Sets the token and stores it in AccountPrefs.
     */
    public static void saveAccessToken(String token) {
        // The value stored below is read back through getAccessToken, so a null token is saved as
        // an empty string.
        setAccessToken(token);
        try {
            AccountPrefs.putString(AppInitializer.getContext(), AccountPrefs.KEY_ACCESS_TOKEN, getAccessToken());
        } catch (UninitializedException e) {
            e.printStackTrace();
        }
    }

    public static void clear() {
        // Clears only the in-memory token. The common params and the stored token are left as they
        // are.
        setAccessToken("");
    }

    /**
     * The request headers of this session.
     */
    public static Map<String, String> getHeaders() {
        // A new map on each call, so callers may change it freely.
        Map<String, String> headers = new HashMap<>();
        headers.put(ApiConfig.ACCESS_TOKEN_KEY, getAccessToken());
        headers.put("platform", ApiConfig.PLATFORM);
        headers.put("deviceid", ApiConfig.deviceId);
        return headers;
    }

    /**
     * Same result as getHeaders: a new map each call.
     */
    public static Map<String, String> getSession() {
        return getHeaders();
    }

    public static Map<String, String> current() {
        return getHeaders();
    }
}
