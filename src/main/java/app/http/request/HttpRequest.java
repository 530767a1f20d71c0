package app.http.request;

import app.http.HttpConfig;
import app.http.core.HttpMethod;
import app.http.core.body.ByteArrayBody;

/**
 * Binds the BaseRequest type parameter to itself. body is null until assigned.
 */
public class HttpRequest extends BaseRequest<HttpRequest> {
    public ByteArrayBody body;

    public HttpRequest(HttpConfig config, HttpMethod method) {
        super(config, method);
    }
}
