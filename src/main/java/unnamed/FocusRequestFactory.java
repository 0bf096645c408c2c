/*
 * Builds an audio focus request for API 26 and later: the usage and content type go into audio
 * attributes, which are set on the request together with the focus gain and the change listener.
 */
package unnamed;

import android.annotation.TargetApi;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

public class FocusRequestFactory {

    @TargetApi(26)
    public AudioFocusRequest create(AudioManager.OnAudioFocusChangeListener listener, int focusGain, int usage, int contentType) {
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(usage).setContentType(contentType).build();
        return new AudioFocusRequest.Builder(focusGain)
                .setAudioAttributes(attributes)
                .setOnAudioFocusChangeListener(listener)
                .build();
    }
}
