/*
 * Reads and writes ints and strings in the app's default SharedPreferences. Every call fetches the
 * preferences again, so callers keep no instance.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 应用偏好设置(默认偏好文件)
 */
public class PrefsUtil {

    public static int getInt(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply writes to disk in the background, but a later get in the same process already sees
        // the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
