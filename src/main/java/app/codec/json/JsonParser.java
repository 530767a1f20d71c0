package app.codec.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * JSON text to and from objects, on fastjson.
 */
public class JsonParser {

    public static JSONObject parseObject(String text) {
        return JSON.parseObject(text);
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T fromJson(String text, Class<T> type) {
        return JSON.parseObject(text, type);
    }
}
