/*
 * Fetches a device's chat records from the records endpoint in one asynchronous GET, then reports
 * the body or the failure to `listener` on OkHttp's callback thread. The constructor fixes the
 * device id, the bearer header and a client with short timeouts. `fetchRecords` reuses all three
 * on every call. Results arrive only through the listener, so it must be set before a call if the
 * outcome matters.
 */
package app.chat.records;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubs.ServerUrl;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ChatRecordFetcher {
    public static enum FetchMode {
        PULL,
        PUSH
    }
    public String deviceId;
    public OkHttpClient client;

    public interface FetchListener {
        void onFetched(String body);

        void onFetchFailed(FetchMode mode, int code, String message);
    }
    public FetchListener listener;
    public String authHeader;

    public ChatRecordFetcher(String bearerToken, String productId, String deviceSerial) {
        // The id joins product and serial with a dot, e.g. "abc" and "123" give "abc.123".
        this.deviceId = productId + '.' + deviceSerial;
        this.authHeader = "Bearer " + bearerToken;
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Connect, read and write are each capped at 3 seconds, so a stalled server surfaces as
        // `onFailure` quickly.
        clientBuilder.connectTimeout(3L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(3L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(3L, TimeUnit.SECONDS);
        // OkHttp uses the ping interval to keep HTTP/2 and WebSocket connections alive at
        // one-second pings.
        clientBuilder.pingInterval(1L, TimeUnit.SECONDS);
        this.client = clientBuilder.build();
    }

    public void fetchRecords(int cursorId, int maxCount) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(ServerUrl.of("https://home.iflyos.cn/web/chat/records")).newBuilder();
        urlBuilder.addQueryParameter("device_id", deviceId);
        urlBuilder.addQueryParameter("limit", String.valueOf(maxCount));
        // A cursor of 0 or below leaves out `latest_id`, so `fetchRecords(0, 20)` sends only
        // `device_id` and `limit=20`.
        if (cursorId > 0) {
            urlBuilder.addQueryParameter("latest_id", String.valueOf(cursorId));
        }
        HttpUrl url = urlBuilder.build();

        Request.Builder reqBuilder = new Request.Builder();
        reqBuilder.url(url);
        reqBuilder.addHeader("Authorization", authHeader);
        reqBuilder.addHeader("Content-Type", "application/json");
        reqBuilder.get();
        Request request = reqBuilder.build();

        Call call = client.newCall(request);

        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors have no HTTP status, so they are reported with code -1 and the
                // exception's message.
                if (listener != null) {
                    listener.onFetchFailed(FetchMode.PULL, -1, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (listener != null) {
                    if (response.isSuccessful()) {
                        // `string()` reads the whole body and closes it, so no separate close is
                        // needed on this path.
                        String body = response.body().string();
                        listener.onFetched(body);
                    } else {
                        // An HTTP error still hands over the body text as the message, with the
                        // real status code. This method always reports `PULL` mode.
                        listener.onFetchFailed(FetchMode.PULL, response.code(), response.body().string());
                    }
                } else {
                    // With no listener nobody reads the body, so the response is closed here to
                    // free the connection.
                    response.close();
                }
            }
        };
        call.enqueue(callback);
    }
}
