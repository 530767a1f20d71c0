package app.bluetooth;

import android.graphics.Bitmap;
import android.view.View;

import a.j.a.b.p.b_2;

import com.iflytek.vassistant.service.PlayerService;

public class AlbumArtListener extends b_2 {

    public final PlayerService playerService;

    public AlbumArtListener(PlayerService playerService) {
        super();
        this.playerService = playerService;
    }

    /**
     * Passes each bitmap delivered here to PlayerService.updateNotificationImage for the service
     * given at construction.
     */
    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        PlayerService.updateNotificationImage(playerService, loadedImage);
    }

}
