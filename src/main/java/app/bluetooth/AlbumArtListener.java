/*
 * Connects image loading to the player notification. When the Universal Image Loader finishes
 * loading an image, the bitmap and the PlayerService stored at construction go to a static
 * notification method. Every other loading event keeps the inherited SimpleImageLoadingListener
 * behaviour.
 */
package app.bluetooth;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.iflytek.vassistant.service.PlayerService;

public class AlbumArtListener extends SimpleImageLoadingListener {

    /**
     * Set once in the constructor and passed unchanged with every completed bitmap.
     */
    public final PlayerService playerService;

    public AlbumArtListener(PlayerService playerService) {
        super();
        this.playerService = playerService;
    }

    /**
     * Passes each bitmap delivered here to PlayerService.showNotificationFor for the service
     * given at construction.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        PlayerService.showNotificationFor(playerService, loadedImage);
    }

}
