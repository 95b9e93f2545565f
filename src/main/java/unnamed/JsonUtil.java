/*
 * Checks whether text is a JSON object or array by letting Gson parse it; text that fails to parse
 * gives false.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * JSON工具
 */
public class JsonUtil {

    /**
     * 是否为JSON对象或数组文本(如服务端返回的错误体)；普通文本返回false。
     */
    public static boolean isJson(String text) {
        try {
            JsonElement element = new JsonParser().parse(text);
            // Text that parses to a primitive, such as a bare number, still gives false.
            return element.isJsonObject() || element.isJsonArray();
        } catch (JsonParseException e) {
            return false;
        }
    }
}
