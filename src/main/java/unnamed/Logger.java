/*
 * Thin wrappers over android.util.Log. The one-argument methods log under the fixed tag; the
 * two-argument ones take the caller's tag.
 */
package unnamed;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

    private static final String TAG = "wordbook";

    public static void log(String msg) {
        Log.v(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
