/*
 * Null-or-empty checks and a minutes:seconds formatter. A whitespace-only string counts as
 * non-empty.
 */
package unnamed;

import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 秒数转为"分:秒"，例如 75 -> "01:15"；满一小时的分钟数照常累加，例如 3725 -> "62:05"。
     */
    public static String formatTime(int seconds) {
        // Locale.US keeps ASCII digits whatever the device locale.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
