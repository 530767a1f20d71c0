/*
 * Holds a ready-made "Bearer <token>" header value and the listener that receives request results.
 * `ResponseCallback2` delivers those results through the `listener` field.
 */
package app.net.http;

import okhttp3.Response;

public class AuthTokenHolder {
    public static class JwtParts {
        public String header;
        public String payload;

        public JwtParts(String header, String payload, String s) {
            this.header = header;
            this.payload = payload;
        }
    }

    public AuthTokenHolder(String accessToken) {
        authHeader = "Bearer " + accessToken;
    }

    public String authHeader;

    public ResultListener listener;

    public interface ResultListener {
        void onSuccess(Response response);

        void onFailure(int errorCode, String httpOrSystemTip);
    }
}
