package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

/** More notification settings: the sound to play, by title. */
public class AdvanceSettingEx implements Serializable {
    private String soundTitle;

    public void setSoundTitle(String soundTitle) {
        this.soundTitle = soundTitle;
    }
}
