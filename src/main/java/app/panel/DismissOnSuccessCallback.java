/*
 * Closes the song list sheet's dialog once a play request returns a 2xx response. An unsuccessful
 * response or a network failure leaves the sheet open and is otherwise ignored.
 */
package app.panel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DismissOnSuccessCallback implements Callback<String> {

    public final SongListSheet songSheet;

    public DismissOnSuccessCallback(SongListSheet songSheet) {
        this.songSheet = songSheet;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
            songSheet.dialog.dismiss();
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
    }
}
