/*
 * The base for an upload that owns a ResultDelivery and the listener that outcomes are sent to.
 * Subclasses supply buildHeaders. onError3 is the error path that HttpCallback calls, and it
 * normalizes the code before handing it to the delivery.
 */
package app.net.delivery.upload;

import app.bridge.UploadCallback;
import app.net.delivery.ResultDelivery;
import app.http.handler.UploadHttpRequest;
import app.common.log.Logger2;

import java.util.HashMap;
import java.util.Map;

public abstract class UploadRequest<PARAM, RESULT> {
    /**
     * Created once in the constructor with no Handler, so deliveries run synchronously unless its
     * handler field is set later.
     */
    public final ResultDelivery<RESULT> handler;
    public UploadHttpRequest httpRequest = null;
    public Map<String, String> headers = new HashMap<>();
    public UploadCallback<RESULT> listener;

    public UploadRequest() {
        System.currentTimeMillis();
        handler = new ResultDelivery<RESULT>();
    }

    public abstract Map<String, String> buildHeaders(String url, byte[] body, UploadHttpRequest request);

    public void onError3(final String errorCode, final String errorDetail,
                         final UploadHttpRequest request) {

        if (Logger2.enabled) {
            Logger2.log("FileUploadRequest", "onError()| errorCode = " + errorCode + ", errorDetail = " + errorDetail
                    + ", requestId = " + request.getProgress());
        }

        // A null code or "000000" becomes "-1"; any other code, such as "404", passes through
        // unchanged.
        String tmpErrorCode = "000000".equals(errorCode) || errorCode == null ? "-1" : errorCode;
        handler.deliveryError(listener, tmpErrorCode, errorDetail, request.getProgress());
    }

}
