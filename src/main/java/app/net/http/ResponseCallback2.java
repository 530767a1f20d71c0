/*
 * Bridges OkHttp's `Callback` to an `AuthTokenHolder`'s `ResultListener`, and reads the listener
 * field at each callback. Transport errors become code -1 with the exception text. A successful
 * response goes to `onSuccess` unread. HTTP errors carry the status code and message.
 */
package app.net.http;

import com.alibaba.fastjson.JSONException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public class ResponseCallback2 implements Callback {
    public final AuthTokenHolder authHolder;

    public ResponseCallback2(AuthTokenHolder authHolder) {
        this.authHolder = authHolder;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (authHolder.listener != null) {
            authHolder.listener.onFailure(-1, e.toString());
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            // The successful response is not closed here, so the listener owns it. A fastjson
            // `JSONException` thrown while the listener parses it becomes code -2.
            try {
                if (authHolder.listener != null) {
                    authHolder.listener.onSuccess(response);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                if (authHolder.listener != null) {
                    authHolder.listener.onFailure(-2, "result is not json");
                }
            }
        } else {
            if (authHolder.listener != null) {
                // Otherwise the response's code and message become the code and tip.
                authHolder.listener.onFailure(response.code(), response.message());
            }
            // The listener saw only the code and message, so the body is released here.
            response.close();
        }
    }
}
