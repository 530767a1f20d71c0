/*
 * Sends a byte array as an HTTP POST body and routes the response to an HttpCallback bound to this
 * object. The constructor builds the callback and an HttpConfig with a timeout of 5000. upload
 * then picks a content type from headers and fills a request from httpClient.post(). Callers must
 * set headers and owner before upload; with owner null, the callback only logs.
 */
package app.http.handler;

import app.base.common.util.ActionUtil;
import app.http.HttpConfig;
import app.http.HttpConfigBuilder;
import app.http.core.Request;
import app.http.request.HttpRequest;
import app.http.core.body.ByteArrayBody;
import app.http.response.ResponseHandler;
import app.net.delivery.upload.UploadRequest;

import java.util.Map;

public class UploadHttpRequest {
    public HttpConfig httpClient;
    public ResponseHandler callback;
    public UploadRequest owner;
    public Map<String, String> headers;

    public UploadHttpRequest() {
        callback = new HttpCallback(this);

        HttpConfigBuilder builder = new HttpConfigBuilder();
        // The timeout is set on the builder before HttpConfig is built from it.
        builder.timeout = 5000;
        httpClient = new HttpConfig(builder);
    }

    /**
     * Always 0, and this value is passed on as the request id in every delivery.
     */
    public long getProgress() {
        return 0L;
    }

    public void upload(String url, byte[] data) {
        ByteArrayBody body = new ByteArrayBody(data);

        // The type is looked up only under the exact key "Content-Type".
        String contentType = headers == null ?
                null :
                headers.get("Content-Type");
        // A null map, a missing key or an empty value all fall back to application/octet-stream;
        // for example, headers holding only "content-type" still get octet-stream.
        if (headers == null || ActionUtil.isEmpty(contentType)) {
            contentType = "application/octet-stream";
        }
        body.contentType = contentType;

        HttpRequest request = httpClient.post();
        request.url = url;
        request.headers = headers;
        request.body = body;
        // The request's fields are copied into a new Request, whose outcome arrives at callback.
        new Request(request.config, request.url, request.tag, request.params, request.headers, request.body,
                false, request.retryPolicy, request.listenerRef, request.method, request.protocol, request.config.connectTimeout)
                .execute(callback);
    }

}
