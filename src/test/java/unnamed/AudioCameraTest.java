/*
 * Unit-tests a group of helpers. It covers AudioFocusManager's focus request and restore, both
 * with an AudioFocusRequest and through the older stream-and-listener path, ViewModelFactory's
 * choice among initializers, TaggedImageProxy's tag check and close, ResolutionSet equality and
 * ReflectionAccessor. Robolectric's ShadowAudioManager keeps the last focus request and abandon,
 * so the tests read what the manager sent instead of real audio routing. The shared fields are the
 * application context, its AudioManager, a focus listener that does nothing and a list that
 * collects logged messages.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.util.Size;

import androidx.camera.core.d0;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
public class AudioCameraTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    private final AudioManager.OnAudioFocusChangeListener listener = change -> { };
    private final List<String> events = new ArrayList<>();

    @Test
    public void audioFocusManagerRequestsAndAbandonsFocus() {
        ShadowAudioManager shadow = Shadows.shadowOf(audioManager);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        // The SDK provider and request factory are passed as null here. The shadow's last request
        // still carries an AudioFocusRequest, which shows the AudioFocusRequest path ran.
        AudioFocusManager manager = new AudioFocusManager(context, (tag, msg) -> events.add(msg), audioManager, null,
                null, listener, 0x18, null);
        // The state saved here, with mode MODE_NORMAL set just above and speakerphone off, is what
        // restoreAudioState later puts back.
        manager.saveAudioState();
        manager.setUsage(AudioAttributes.USAGE_MEDIA);
        manager.requestFocus();
        // requestFocus switches the mode to MODE_IN_COMMUNICATION and asks for transient gain,
        // using the usage set just before.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());
        assertEquals(AudioAttributes.USAGE_MEDIA,
                shadow.getLastAudioFocusRequest().audioFocusRequest.getAudioAttributes().getUsage());
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, shadow.getLastAudioFocusRequest().durationHint);
        // Kept so the test can check that the restore abandons this same request object and clears
        // the field.
        android.media.AudioFocusRequest made = manager.focusRequest;
        // Speakerphone is turned on so the restore can be seen turning it back off.
        manager.setSpeakerphoneOn(true);
        manager.restoreAudioState();
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
        assertFalse(audioManager.isSpeakerphoneOn());
        assertNull(manager.focusRequest);
        assertSame(made, shadow.getLastAbandonedAudioFocusRequest());
        // the microphone feature name is hidden
        assertFalse(manager.getHasMicrophone());
    }

    @Test
    public void audioFocusManagerUsesTheStreamRequestBeforeApi26() {
        SdkVersionProvider old = new SdkVersionProvider() {
            @Override
            public int getSdkVersion() {
                // 25 is below API 26, where AudioFocusRequest appeared, so the manager must use
                // the stream-type request.
                return 25;
            }
        };
        AudioFocusManager manager = new AudioFocusManager(context, (tag, msg) -> events.add(msg), audioManager, old,
                new FocusRequestFactory(), listener);
        manager.setStreamType(AudioManager.STREAM_VOICE_CALL);
        manager.requestFocus();
        ShadowAudioManager.AudioFocusRequest request = Shadows.shadowOf(audioManager).getLastAudioFocusRequest();
        // The stream request records no AudioFocusRequest, only the stream type and the listener,
        // and the abandon goes through that same listener.
        assertNull(request.audioFocusRequest);
        assertEquals(AudioManager.STREAM_VOICE_CALL, request.streamType);
        assertSame(listener, request.listener);
        manager.restoreAudioState();
        assertSame(listener, Shadows.shadowOf(audioManager).getLastAbandonedAudioFocusListener());
    }

    static class ModelA extends ViewModelBase {
        final int version;

        ModelA(int version) {
            this.version = version;
        }
    }

    @Test
    public void viewModelFactoryUsesTheLastInitializerForTheClass() {
        ViewModelFactory factory = new ViewModelFactory(new ProviderInitializer<>(ModelA.class, extras -> new ModelA(1)),
                new ProviderInitializer<>(ModelA.class, extras -> new ModelA(2)));
        // Both initializers are for ModelA, and the later one wins, giving version 2.
        assertEquals(2, factory.b(ModelA.class, new CreationExtras()).version);
        try {
            factory.b(ViewModelBase.class, new CreationExtras());
            fail();
        } catch (IllegalArgumentException expected) {
            // no initializer for that class
        }
    }

    private static d0 image(Object tag, List<String> closed) {
        // A stub image whose close records a call and whose H() returns a TagBundle lambda that
        // yields the given tag.
        return new d0() {
            @Override
            public void close() {
                closed.add("closed");
            }

            @Override
            public TagBundle H() {
                return () -> tag;
            }
        };
    }

    @Test
    public void taggedImageProxyTakesAnIntegerTagAndClosesTheImage() {
        List<String> closed = new ArrayList<>();
        TaggedImageProxy proxy = new TaggedImageProxy(image(7, closed));
        // The Integer tag 7 becomes tagId, and closing the proxy closes the wrapped image once.
        assertEquals(7, proxy.tagId);
        proxy.close();
        assertEquals(1, closed.size());
        // A null tag and the String "7" are both rejected, even though "7" reads like the valid
        // tag.
        for (Object bad : new Object[]{null, "7"}) {
            try {
                new TaggedImageProxy(image(bad, closed));
                fail();
            } catch (IllegalArgumentException expected) {
                // tag missing or not an Integer
            }
        }
    }

    @Test
    public void resolutionSetsCompareBySizes() {
        ResolutionSet a = new ResolutionSet(new Size(1, 2), new Size(3, 4), new Size(5, 6));
        assertEquals(a, new ResolutionSet(new Size(1, 2), new Size(3, 4), new Size(5, 6)));
        // The third sets differ only in the last size's height, 6 against 7, so every size takes
        // part in equals.
        assertNotEquals(a, new ResolutionSet(new Size(1, 2), new Size(3, 4), new Size(5, 7)));
    }

    private static class Hidden {
        private final String secret = "s";
    }

    @Test
    public void reflectionAccessorMakesAPrivateFieldReadable() throws Exception {
        Field field = Hidden.class.getDeclaredField("secret");
        new ReflectionAccessor().makeAccessible(field);
        assertEquals("s", field.get(new Hidden()));
    }
}
