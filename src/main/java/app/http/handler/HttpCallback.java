/*
 * Turns the outcome of an upload HTTP call into calls on the owning upload request's listener.
 * Failures go to the upload request's onError3 with the status code as a string. Successes are
 * decoded as UTF-8 JSON and passed to its ResultDelivery. An empty body is reported as "801706",
 * and an exception while decoding or delivering is reported as "801710".
 */
package app.http.handler;

import app.http.error.HttpException;
import app.http.response.ResponseHandler;
import app.http.result.PrioritizedValue;
import app.net.delivery.upload.UploadRequest;
import app.common.log.Logger2;
import app.util.AppStringBuilder;
import app.json.JsonBuilder;

public class HttpCallback extends ResponseHandler {
    public final UploadHttpRequest owner;

    public HttpCallback(UploadHttpRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure2(HttpException e) {
        Logger2.log("DripHttpRequest",
                AppStringBuilder.create("onFailure()| statusCode= ").append(e.code).append(" msg= ").append(e.message).toString());
        // With no UploadRequest attached, the failure is only logged and reaches no listener.
        if (owner.owner == null) return;
        owner.owner.onError3(String.valueOf(e.code), e.message, owner);
    }

    @Override
    public void onSuccess2(Object result, PrioritizedValue value) {
        // The response handler must supply the raw body as a byte array; this cast sits outside
        // the try below.
        byte[] body = (byte[]) result;
        Logger2.log("DripHttpRequest", "onSuccess()| result= " + body);
        if (owner.owner == null) return;

        // This local shadows the field: from here on, owner is the UploadRequest and this.owner is
        // the UploadHttpRequest.
        UploadRequest owner = this.owner.owner;
        if (owner.listener == null) {
            if (Logger2.enabled) {
                Logger2.log("FileUploadRequest", "onResult()| mListener is null");
            }
            return;
        }
        // A null and a zero-length body are handled alike.
        if (body == null || body.length == 0) {
            owner.handler.deliveryError(owner.listener, "801706", "",
                    this.owner.getProgress());
            return;
        }
        try {
            // Any exception from decoding, parsing or the delivery call below is caught and turned
            // into an error delivery.
            JsonBuilder jo = new JsonBuilder(new String(body, "utf-8"));
            if (Logger2.enabled) {
                Logger2.log("FileUploadRequest", "result = " + jo);
            }
            owner.handler.deliveryResult2(owner.listener, jo, this.owner.getProgress());
        } catch (Exception e) {
            if (Logger2.enabled) {
                Logger2.log("FileUploadRequest", "onResult() error happened", e);
            }
            owner.handler.deliveryError(owner.listener, "801710", "",
                    this.owner.getProgress());
        }
    }
}
