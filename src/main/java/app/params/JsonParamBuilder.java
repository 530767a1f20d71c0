/*
 * Accumulates key-value pairs into one JsonBuilder through chained setParam2 calls, and callers
 * then read the json field.
 */
package app.params;

import app.base.common.util.ActionUtil;
import app.common.log.Logger2;
import app.json.JsonArray;
import app.json.JsonBuilder;

public class JsonParamBuilder {

  public JsonBuilder json = new JsonBuilder();

  public JsonParamBuilder setParam2(String key, String... values) {
    // An empty key or no values is logged and ignored, leaving json unchanged.
    if (ActionUtil.isEmpty(key) || values == null || values.length <= 0) {
      Logger2.log("JsonCustomParam", "setParam()| param is empty");
      return this;
    }

    Object param;
    // One value is stored as a string and several as a JsonArray, so setParam2("k", "a", "b")
    // stores ["a","b"].
    if (values.length == 1) {
      param = values[0];
    } else {
      JsonArray array = new JsonArray();
      for (String s : values) {
        array.items.add(s);
      }
      param = array;
    }

    try {
      json.put(key, param);
    } catch (Exception e) {
      Logger2.log("JsonCustomParam", "setParam()| error happed");
    }
    return this;
  }
}
