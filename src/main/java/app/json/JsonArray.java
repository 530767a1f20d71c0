package app.json;

import java.util.ArrayList;
import java.util.List;

/**
 * A JSON array; its items may be JsonBuilder, JsonArray, strings, numbers, booleans or null.
 */
public class JsonArray {
    public List<Object> items = new ArrayList<>();

    public int length() {
        return items.size();
    }

    /** The item at index; null when out of range. */
    public Object opt(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (Object item : items) {
            if (sb.length() > 1) sb.append(',');
            sb.append(JsonBuilder.valueToString(item));
        }
        return sb.append(']').toString();
    }
}
