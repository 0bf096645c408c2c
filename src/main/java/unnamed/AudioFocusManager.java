/*
 * Manages a voice session on the platform AudioManager. saveAudioState records the mode,
 * microphone mute and speakerphone; the setters stage focus parameters; requestFocus takes audio
 * focus and switches mode; restoreAudioState writes the recorded state back and gives up focus.
 * The SDK version from versionProvider chooses the focus API, with 26 and above using an
 * AudioFocusRequest that is kept for later abandoning. Calls should run save, request, restore in
 * that order, because restore applies whatever save last captured.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import apkmanager.stringen.v1.Hb3d0e95d;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AudioFocusManager {
   public final AnalyticsLogger eventLogger;
   public final AudioManager audioManager;
   public final SdkVersionProvider versionProvider;
   public final FocusRequestFactory focusRequestFactory;
   public final AudioManager.OnAudioFocusChangeListener focusChangeListener;
   public final Context context;
   /**
    * The previous* fields are written only by saveAudioState; before that they are 0 and false,
    * and restore would apply those.
    */
   public int previousAudioMode;
   public int audioMode;
   public boolean previousMicrophoneMute;
   public boolean previousSpeakerphoneOn;
   /**
    * Used only below SDK 26 and starts at 0 unless set.
    */
   public int streamType;
   /**
    * Used on both paths; usage and contentType feed only the SDK 26 request.
    */
   public int focusGain;
   /**
    * The request from the last requestFocus on SDK 26 or above; restoreAudioState abandons it and
    * clears it.
    */
   public AudioFocusRequest focusRequest;
   public int usage;
   public int contentType;

   public AudioFocusManager(Context context, AnalyticsLogger eventLogger, AudioManager audioManager, SdkVersionProvider versionProvider, FocusRequestFactory focusRequestFactory, AudioManager.OnAudioFocusChangeListener focusChangeListener) {
      Checks.checkNotNullParameter(context,  Hb3d0e95d._se_v1("").intern());
      Checks.checkNotNullParameter(eventLogger, Hb3d0e95d._se_v1("").intern());
      Checks.checkNotNullParameter(audioManager, Hb3d0e95d._se_v1("").intern());
      Checks.checkNotNullParameter(versionProvider, Hb3d0e95d._se_v1("").intern());
      Checks.checkNotNullParameter(focusRequestFactory, Hb3d0e95d._se_v1("").intern());
      Checks.checkNotNullParameter(focusChangeListener, Hb3d0e95d._se_v1("").intern());
      this.context = context;
      this.eventLogger = eventLogger;
      this.audioManager = audioManager;
      this.versionProvider = versionProvider;
      this.focusRequestFactory = focusRequestFactory;
      this.focusChangeListener = focusChangeListener;
      this.audioMode = AudioManager.MODE_IN_COMMUNICATION;
      this.focusGain = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
      this.usage = AudioAttributes.USAGE_VOICE_COMMUNICATION;
      this.contentType = AudioAttributes.CONTENT_TYPE_SPEECH;
   }

   // Default-argument constructor: mask bits 3 and 4 replace the version provider and the request factory with new ones.
   public AudioFocusManager(Context context, AnalyticsLogger eventLogger, AudioManager audioManager, SdkVersionProvider versionProvider, FocusRequestFactory focusRequestFactory, AudioManager.OnAudioFocusChangeListener focusChangeListener, int mask, DefaultConstructorMarker marker) {
      this(context, eventLogger, audioManager,
            (mask & 8) != 0 ? new SdkVersionProvider() : versionProvider,
            (mask & 0x10) != 0 ? new FocusRequestFactory() : focusRequestFactory,
            focusChangeListener);
   }

   public final int getAudioMode() {
      return this.audioMode;
   }

   public final void setAudioMode(int value) {
      this.audioMode = value;
   }

   public final boolean getHasMicrophone() {
      // The platform is queried on every call, and a debug line is logged only when the feature is
      // present.
      boolean result = this.context.getPackageManager().hasSystemFeature( Hb3d0e95d._se_v1("").intern());
      if (result) {
         this.eventLogger.debug( Hb3d0e95d._se_v1("").intern(),  Hb3d0e95d._se_v1("").intern());
      }

      return result;
   }

   public final void setStreamType(int value) {
      this.streamType = value;
   }

   public final void setFocusGain(int value) {
      this.focusGain = value;
   }

   public final void setContentType(int contentTypeValue) {
      this.contentType = contentTypeValue;
   }

   public final void setUsage(int value) {
      this.usage = value;
   }

   public final void setMicrophoneMute(boolean mute) {
      this.audioManager.setMicrophoneMute(mute);
   }

   public final void setSpeakerphoneOn(boolean value) {
      this.audioManager.setSpeakerphoneOn(value);
   }

   @SuppressLint({"NewApi"})
   public final void requestFocus() {
      if (this.versionProvider.getSdkVersion() >= 26) {
         // The factory may return null; then no focus is requested, but the mode below is still
         // set.
         AudioFocusRequest request = this.focusRequestFactory.create(this.focusChangeListener, this.focusGain, this.usage, this.contentType);
         this.focusRequest = request;
         if (request != null) {
            this.audioManager.requestAudioFocus(request);
         }
      } else {
         this.audioManager.requestAudioFocus(this.focusChangeListener, this.streamType, this.focusGain);
      }

      // The mode is applied whatever the focus outcome, since requestAudioFocus's result is not
      // checked.
      this.audioManager.setMode(this.audioMode);
   }

   @SuppressLint({"NewApi"})
   public final void restoreAudioState() {
      // Mode, mute and speakerphone come back before focus is released.
      this.audioManager.setMode(this.previousAudioMode);
      this.setMicrophoneMute(this.previousMicrophoneMute);
      this.setSpeakerphoneOn(this.previousSpeakerphoneOn);
      if (this.versionProvider.getSdkVersion() >= 26) {
         AudioFocusRequest request = this.focusRequest;
         if (request != null) {
            this.audioManager.abandonAudioFocusRequest(request);
         }

         // Cleared so a repeated restore does not abandon the same request again.
         this.focusRequest = null;
      } else {
         // Below SDK 26 focus is abandoned by listener, matching how it was requested.
         this.audioManager.abandonAudioFocus(this.focusChangeListener);
      }

   }

   public final void saveAudioState() {
      this.previousAudioMode = this.audioManager.getMode();
      this.previousMicrophoneMute = this.audioManager.isMicrophoneMute();
      this.previousSpeakerphoneOn = this.audioManager.isSpeakerphoneOn();
   }

   public final void setBluetoothSco(boolean enable) {
      if (enable) {
         this.audioManager.startBluetoothSco();
      } else {
         this.audioManager.stopBluetoothSco();
      }

   }
}
