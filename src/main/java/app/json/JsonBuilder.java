package app.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object that keeps its keys in order. Nested objects and arrays read from text come back as
 * JsonBuilder and JsonArray.
 */
public class JsonBuilder {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public JsonBuilder() {
    }

    public JsonBuilder(String json) throws JSONException {
        this(new JSONObject(json));
    }

    private JsonBuilder(JSONObject object) {
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            String key = it.next();
            values.put(key, wrap(object.opt(key)));
        }
    }

    private static Object wrap(Object value) {
        if (value instanceof JSONObject) {
            return new JsonBuilder((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            JsonArray result = new JsonArray();
            for (int i = 0; i < array.length(); i++) {
                result.items.add(wrap(array.opt(i)));
            }
            return result;
        }
        return value;
    }

    public JsonBuilder put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Object opt(String key) {
        return values.get(key);
    }

    public Object getObject(String key) {
        return values.get(key);
    }

    /** The value as text; null when the key is absent or holds null. */
    public String getString(String key) {
        Object value = values.get(key);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    public static String quote(String s) {
        return JSONObject.quote(s);
    }

    static String valueToString(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return "null";
        }
        if (value instanceof Number || value instanceof Boolean || value instanceof JsonBuilder
                || value instanceof JsonArray) {
            return value.toString();
        }
        return quote(value.toString());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(quote(entry.getKey())).append(':').append(valueToString(entry.getValue()));
        }
        return sb.append('}').toString();
    }
}
