/*
 * Static wrappers over one private SharedPreferences file, named by PREFS_NAME, that holds the
 * account's tokens, expiry values and profile fields. Every put uses commit(), which writes
 * synchronously, so the value is on disk before the call returns. Every get falls back to the
 * caller's default when the key is absent. AccountManager, AuthRetryCallback and TokenRefresher
 * all read and write through these keys.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class AccountPrefs {

  /**
   * Every accessor here opens this file name, and readSharedAccessToken looks up the same name
   * inside other packages' contexts.
   */
  public static final String PREFS_NAME = "alsatia_account";

  public static final String KEY_USER_NAME = "user_name";
  public static final String KEY_USER_AVATAR = "user_avatar";

  public static final String KEY_ACCESS_TOKEN = "access_token";
  public static final String KEY_REFRESH_TOKEN = "refresh_token";
  public static final String KEY_REFRESH_TOKEN_EXPIRES = "refresh_token_expires";
  public static final String KEY_ACCESS_TOKEN_EXPIRES = "access_token_expires";
  public static final String KEY_ACCESS_USER_ID = "access_user_id";
  /**
   * Holds the save time in epoch milliseconds, which refreshTokenIfExpired subtracts from the
   * current time to get the token's age.
   */
  public static final String KEY_ACCESS_TOKEN_TIME = "access_token_TIME";
  public static final String KEY_ACCESS_TOKEN_TIME_ALT = "access_token_TIME";

  private static final String TAG = AccountPrefs.class.getSimpleName();

  public static void putInt(Context context, String key, int value) {
    SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME,
        Context.MODE_PRIVATE);
    if (preferences != null) {
      // commit() blocks until the write finishes, unlike apply(); its boolean result is not
      // checked.
      preferences.edit().putInt(key, value).commit();
    }
  }

  public static int getInt(Context context, String key, int defValue) {
    int value = defValue;
    SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME,
        Context.MODE_PRIVATE);
    if (preferences != null) {
      // SharedPreferences.getInt throws ClassCastException when the key was stored with another
      // type; the same holds for the other getters.
      value = preferences.getInt(key, defValue);
    }
    return value;
  }

  public static void putLong(Context context, String key, long value) {
    SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME,
        Context.MODE_PRIVATE);
    if (preferences != null) {
      preferences.edit().putLong(key, value).commit();
    }
  }

  public static long getLong(Context context, String key, long defValue) {
    long value = defValue;
    SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME,
        Context.MODE_PRIVATE);
    if (preferences != null) {
      value = preferences.getLong(key, defValue);
    }
    return value;
  }

  public static void putString(Context context, String key, String value) {
    SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    if (preferences != null) {
      preferences.edit().putString(key, value).commit();
    }
  }

  public static String getString(Context context, String key, String defValue) {
    String value = defValue;
    SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    if (preferences != null) {
      value = preferences.getString(key, defValue);
    }
    return value;
  }

  public static void putBoolean(Context context, String key, boolean value) {
    SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    if (preferences != null) {
      preferences.edit().putBoolean(key, value).commit();
    }
  }

  public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
    boolean value = defValue;
    SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    if (preferences != null) {
      value = preferences.getBoolean(key, defValue);
    }
    return value;
  }
}
