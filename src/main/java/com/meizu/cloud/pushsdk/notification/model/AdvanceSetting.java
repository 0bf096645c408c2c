/*
 * Keeps a notification's alert choices in one NotifyType object owned by the setting. Callers get
 * that object and change its flags in place, since the setting has no setter of its own. Sound,
 * lights and vibration each start on, so an untouched setting alerts all three ways.
 */
package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

/** How a notification alerts the user. */
public class AdvanceSetting implements Serializable {
    /**
     * Final and created with the setting, so getNotifyType never returns null and every caller
     * shares the same flags.
     */
    private final NotifyType notifyType = new NotifyType();

    public NotifyType getNotifyType() {
        return notifyType;
    }

    /** Which alerts a notification makes: sound, lights, vibration. */
    public static class NotifyType implements Serializable {
        private boolean sound = true;
        private boolean lights = true;
        private boolean vibrate = true;

        public void setSound(boolean sound) {
            this.sound = sound;
        }

        public void setLights(boolean lights) {
            this.lights = lights;
        }

        public void setVibrate(boolean vibrate) {
            this.vibrate = vibrate;
        }

        public boolean isSound() {
            return sound;
        }

        public boolean isLights() {
            return lights;
        }

        public boolean isVibrate() {
            return vibrate;
        }
    }
}
