/*
 * Retrofit callback for an Error body that ignores every response and only prints the stack trace
 * when the call fails.
 */
package app.device;

import com.iflytek.vassistant.model.Error;
import com.iflytek.vassistant.ui.InteractActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ErrorCallback implements Callback<Error> {
    public ErrorCallback(InteractActivity interactActivity) {
    }

    /**
     * Retrofit calls this for any HTTP response, error status codes included, so all of them are
     * dropped here.
     */
    @Override
    public void onResponse(Call<Error> call, Response<Error> response) {
    }

    @Override
    public void onFailure(Call<Error> call, Throwable t) {
        t.printStackTrace();
    }
}
