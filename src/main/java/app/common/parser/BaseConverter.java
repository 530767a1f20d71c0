package app.common.parser;

import app.json.JsonBuilder;
import app.json.core.annotation.JsonFieldName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;

/**
 * Builds a T from a JSON object: each public String or int field of T takes the value of the key
 * of its name (or of its JsonFieldName). T is the type argument a subclass gives, e.g. BaseConverter&lt;TrainTask&gt;.
 */
public class BaseConverter<T> {

    /** null for a null object, or when T can't be built or a value doesn't fit its field. */
    @SuppressWarnings("unchecked")
    public T parse(JsonBuilder json) {
        if (json == null) {
            return null;
        }
        try {
            Class<T> type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            T result = type.newInstance();
            for (Field field : type.getFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                JsonFieldName name = field.getAnnotation(JsonFieldName.class);
                String value = json.getString(name != null ? name.name() : field.getName());
                if (value == null) continue;
                Class<?> fieldType = field.getType();
                if (fieldType == String.class) field.set(result, value);
                else if (fieldType == int.class) field.setInt(result, Integer.parseInt(value));
            }
            return result;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
