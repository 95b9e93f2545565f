/*
 * Wraps one private SharedPreferences file for word-book settings. Each put method opens the file,
 * changes one key and commits it. Each get method reads one key and falls back to the caller's
 * default when the key is absent. A key must be read with the same type it was written with,
 * because SharedPreferences throws ClassCastException on a type mismatch.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Describe: 词汇手册偏好设置
 */
public class WordBookPrefs {
    /**
     * Every key in this class lives in this one preferences file, opened with MODE_PRIVATE.
     */
    public static final String PREFS_NAME = "word_book_recite";

    /**
     * The auto-familiarity key is read as a boolean with a default of true by WordBookSelector.
     */
    public static final String autoPlayAudioKey = "auto_play_audio";
    public static final String autoChangeWordKey = "auto_change_word";
    // 是否自动进入评级阶段
    public static final String autoFamiliarityKey = "auto_familiarity";

    /**
     * WordBookSelector writes the book name and the user word book id together, only after finding
     * a server entry whose type matches.
     */
    public static final String wordBookNameKey = "word_book_name";
    /**
     * This key differs from ExtraKeys.userWordBookIdKey, which is a separate string. It holds a
     * string: WordBookSelector writes it and the study screens read it with getString.
     */
    public static final String userWordBookIdKey = "user_word_book_id";
    /**
     * The stored strings differ from the ExtraKeys ones ("task_indx" here, "taskIndx" there), so
     * the two sets of keys are not interchangeable.
     */
    public static final String taskIndexKey = "task_indx";
    public static final String listIndexKey = "list_indx";

    public static final String wordBookIconUrlKey = "word_book_icon_url";

    private static final String TAG = WordBookPrefs.class.getSimpleName();

    public static void putInt(Context context, String key, int value) {
        // commit writes the change to disk on the calling thread before returning, so calling this
        // on the UI thread blocks until the write ends.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (settings != null) {
            settings.edit().putInt(key, value).commit();
        }
    }

    /**
     * For example, getInt(context, taskIndexKey, 0) returns 0 until a putInt has stored that key.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int value = defaultValue;
        if (settings != null) {
            value = settings.getInt(key, defaultValue);
        }
        return value;
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (settings != null) {
            settings.edit().putLong(key, value).commit();
        }
    }

    /**
     * Reads the key as a long; a value stored with putInt under the same key is not converted.
     */
    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long value = defaultValue;
        if (settings != null) {
            value = settings.getLong(key, defaultValue);
        }

        return value;
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (settings != null) {
            settings.edit().putString(key, value).commit();
        }
    }

    /**
     * When the key is missing the caller's default is returned, and that default may itself be
     * null.
     */
    public static  String getString(Context context, String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String value = defaultValue;
        if (settings != null) {
            value = settings.getString(key, defaultValue);
        }

        return value;
    }


    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (settings != null) {
            settings.edit().putBoolean(key, value).commit();
        }
    }

    /**
     * Returns the default only when the key is absent; a stored false is returned as false even if
     * the default is true.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean value = defaultValue;
        if (settings != null) {
            value = settings.getBoolean(key, defaultValue);
        }

        return value;
    }
}
