/*
 * Accepts audio focus changes from AudioManager but does nothing with them, and its constructor
 * ignores the service it is given.
 */
package app.bluetooth;

import android.media.AudioManager;

import com.iflytek.vassistant.service.MediaButtonService;

public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    
    public AudioFocusListener(MediaButtonService service) {
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }
    
}
