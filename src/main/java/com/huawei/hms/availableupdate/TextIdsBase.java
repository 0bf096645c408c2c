package com.huawei.hms.availableupdate;

/**
 * The string resource ids of one dialog: title, message and button.
 */
public abstract class TextIdsBase {
    public abstract int getTitleId();

    public abstract int getMessageId();

    public abstract int getButtonId();
}
