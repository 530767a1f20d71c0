package app.panel;

import i.b_2;
import i.c0;
import i.d_2;

/**
 * Closes the song sheet only when the response reports success. Failures leave the sheet open and
 * are ignored.
 */
public class DismissOnSuccessCallback implements d_2<String> {

    public final SongListSheet songSheet;

    public DismissOnSuccessCallback(SongListSheet songSheet) {
        this.songSheet = songSheet;
    }

    @Override
    public void onResponse(b_2<String> call, c0<String> response) {
        if (response.a()) {
            songSheet.dialog.dismiss();
        }
    }

    @Override
    public void onFailure(b_2<String> call, Throwable t) {
    }
}
