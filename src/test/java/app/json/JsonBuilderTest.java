package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.params.JsonParamBuilder;
import app.request.TrainTaskConverter;
import app.train.TrainTask;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonBuilderTest {

    @Test
    public void readsNestedValuesAsJsonBuilderAndJsonArray() throws Exception {
        JsonBuilder json = new JsonBuilder("{\"base\":{\"ret_code\":\"000000\"},\"taskIds\":[{\"id\":\"t1\",\"type\":2}],\"n\":7}");
        // UploadCallback and JsBridge tell nested values apart with instanceof.
        assertEquals("000000", ((JsonBuilder) json.getObject("base")).getString("ret_code"));
        JsonArray tasks = (JsonArray) json.opt("taskIds");
        assertEquals(1, tasks.length());
        assertNull(tasks.opt(1));
        assertEquals("7", json.getString("n"));
        assertNull(json.getString("audio_url"));
        // The training page's task list becomes TrainTasks through the converter.
        TrainTask task = TrainTaskConverter.INSTANCE.parse((JsonBuilder) tasks.opt(0));
        assertEquals("t1", task.id);
        assertEquals(2, task.type);
    }

    @Test
    public void writesKeysInOrderWithEscapedText() throws Exception {
        JsonParamBuilder params = new JsonParamBuilder().setParam2("id", "a\"b\n").setParam2("ids", "x", "y");
        params.json.put("size", 3L).put("empty", null);
        String text = params.json.toString();
        assertEquals("{\"id\":\"a\\\"b\\n\",\"ids\":[\"x\",\"y\"],\"size\":3,\"empty\":null}", text);
        assertEquals("a\"b\n", new JsonBuilder(text).getString("id"));
        assertTrue(new JsonBuilder(text).opt("ids") instanceof JsonArray);
        assertEquals("\"it's \\\"q\\\"\"", JsonBuilder.quote("it's \"q\""));
    }
}
