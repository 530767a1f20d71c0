package app.net.http;

import a.c.a.d_2;

import f.e_2;
import f.f0;
import f.f_2;

import java.io.IOException;

/**
 * Routes call results to the holder's listener, which is read at callback time, so it may be set
 * after this object is built. With no listener, results are dropped.
 */
public class ResponseCallback2 implements f_2 {
    public final AuthTokenHolder authHolder;

    public ResponseCallback2(AuthTokenHolder authHolder) {
        this.authHolder = authHolder;
    }

    @Override
    public void onFailure(e_2 call, IOException e) {
        if (authHolder.listener != null) {
            // Transport failures are reported with code -1.
            authHolder.listener.onFailure(-1, e.toString());
        }
    }

    @Override
    public void onResponse(e_2 call, f0 response) {
        if (response.a()) {
            try {
                if (authHolder.listener != null) {
                    authHolder.listener.onSuccess(response);
                }
            } catch (d_2 ex) {
                ex.printStackTrace();
                if (authHolder.listener != null) {
                    authHolder.listener.onFailure(-2, "result is not json");
                }
            }
        } else {
            if (authHolder.listener != null) {
                // Otherwise the response's e and f fields become the code and tip.
                authHolder.listener.onFailure(response.e, response.f);
            }
        }
    }
}
