package app.chat.records;

import f.a0;
import f.b0;
import f.e_2;
import f.f0;
import f.f_2;
import f.t;
import f.x;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Fetches chat records over one shared client built in the constructor. Every fetch result goes to
 * listener, and is dropped when it is null.
 */
public class ChatRecordFetcher {
    public static enum FetchMode {
        PULL,
        PUSH
    }
    public String deviceId;
    public x client;

    public interface FetchListener {
        void onFetched(String body);

        void onFetchFailed(FetchMode mode, int code, String message);
    }
    public FetchListener listener;
    public String authHeader;

    public ChatRecordFetcher(String bearerToken, String productId, String deviceSerial) {
        // For example product "p1" and serial "s9" give device id "p1.s9".
        this.deviceId = productId + '.' + deviceSerial;
        this.authHeader = "Bearer " + bearerToken;
        x.b_2 clientBuilder = new x.b_2();
        // Three client limits are 3 seconds and one is 1 second, so a slow server fails fast
        // rather than blocking.
        clientBuilder.a(3L, TimeUnit.SECONDS);
        clientBuilder.c(3L, TimeUnit.SECONDS);
        clientBuilder.d(3L, TimeUnit.SECONDS);
        clientBuilder.b(1L, TimeUnit.SECONDS);
        this.client = new x(clientBuilder);
    }

    public void fetchRecords(int cursorId, int maxCount) {
        t.a_2 urlBuilder = t.e("https://home.iflyos.cn/web/chat/records").f();
        urlBuilder.b("device_id", deviceId);
        urlBuilder.b("limit", String.valueOf(maxCount));
        // A cursor of 0 or below sends no latest_id; maxCount is sent as given, unchecked.
        if (cursorId > 0) {
            urlBuilder.b("latest_id", String.valueOf(cursorId));
        }
        t url = urlBuilder.a();

        b0.a_2 reqBuilder = new b0.a_2();
        reqBuilder.a(url);
        reqBuilder.c.a("Authorization", authHeader);
        reqBuilder.c.a("Content-Type", "application/json");
        reqBuilder.b();
        b0 request = reqBuilder.a();

        e_2 call = client.a(request);

        f_2 callback = new f_2() {
            @Override
            public void onFailure(e_2 call, IOException e) {
                if (listener != null) {
                    // Failures are always tagged PULL; the message may be null if the exception
                    // has none.
                    listener.onFetchFailed(FetchMode.PULL, -1, e.getMessage());
                }
            }

            @Override
            public void onResponse(e_2 call, f0 response) {
                // The body is read only when a listener exists to receive it.
                if (listener != null) {
                    if (response.a()) {
                        String body = response.i.n();
                        listener.onFetched(body);
                    } else {
                        // On a non-success response the body text is passed as the failure
                        // message.
                        listener.onFetchFailed(FetchMode.PULL, response.e, response.i.n());
                    }
                }
            }
        };
        ((a0) call).a(callback);
    }
}
