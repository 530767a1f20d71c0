/*
 * Turns the JSON response to one upload into a success or error notification for that audio id.
 */
package app.bridge;

import app.json.JsonBuilder;
import app.params.BaseResponse;

public class UploadCallback<Result> {
  public final TrainAudioController controller;
  public String id;

  public UploadCallback(TrainAudioController controller, String id) {
    this.controller = controller;
    this.id = id;
  }

  /**
   * Success requires a base object whose ret_code equals 000000 in any letter case, and then
   * audio_url is reported. Any other ret_code goes to onFail along with ret_desc. Null data or a
   * missing base object gives error 600106 with an empty message.
   */
  public void onResponse(Object data, long requestId) {
    if (null != data) {
      // Non-null data is assumed to be a JsonBuilder; any other type fails this cast.
      JsonBuilder json = (JsonBuilder) data;

      Object baseJson = json.getObject("base");
      BaseResponse response = null;
      JsonBuilder json2 = null;
      if (baseJson instanceof JsonBuilder) json2 = (JsonBuilder) baseJson;
      if (null != json2) {
        response = new BaseResponse();
        response.retCode = json2.getString("ret_code");
        response.desc = json2.getString("ret_desc");
      }

      if (null != response) {
        String retcode = response.retCode;
        if (!"000000".equalsIgnoreCase(retcode)) {
          onFail(retcode, response.desc);
        } else {
          String audio_url = json.getString("audio_url");
          controller.listener.notifyUploadSuccess(id, audio_url);
        }
        return;
      }
    }
    controller.listener.notifyUploadError(id, "600106", "");
  }

  public void onFail(String code, String message) {
    controller.listener.notifyUploadError(id, code, message);
  }
}
