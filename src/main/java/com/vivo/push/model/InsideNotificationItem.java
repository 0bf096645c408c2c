/*
 * Carries a notification's text, target, picture URLs and click action. Only msgId has a setter
 * here, and the two picture URLs can be cleared. All other fields keep whatever the JSON reading
 * put into them, or their Java defaults.
 */
package com.vivo.push.model;

import java.util.Map;

/**
 * A notification as the push service sends it (read from its JSON form).
 */
public final class InsideNotificationItem {
    /**
     * 0 until setMsgId is called or the field is read in.
     */
    private long msgId;
    private String title;
    private String content;
    private int targetType;
    private String tragetContent;
    private boolean showBigPicOnMobileNet;
    private String purePicUrl;
    private String coverUrl;
    private String iconUrl;
    private int skipType;
    private String skipContent;
    /**
     * May be null when the payload carried no params.
     */
    private Map<String, String> params;

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getMsgId() {
        return this.msgId;
    }

    public String getTitle() {
        return this.title;
    }

    public String getContent() {
        return this.content;
    }

    public int getTargetType() {
        return this.targetType;
    }

    public String getTragetContent() {
        return this.tragetContent;
    }

    public boolean isShowBigPicOnMobileNet() {
        return this.showBigPicOnMobileNet;
    }

    public String getPurePicUrl() {
        return this.purePicUrl;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    /**
     * After clearing, getCoverUrl returns null; BigPictureTask.download treats an empty or null
     * URL as "no picture" without touching the network.
     */
    public void clearCoverUrl() {
        this.coverUrl = null;
    }

    /**
     * Like clearCoverUrl: the pure picture is then skipped, and the notification is shown without
     * it.
     */
    public void clearPurePicUrl() {
        this.purePicUrl = null;
    }

    public int getSkipType() {
        return this.skipType;
    }

    public String getSkipContent() {
        return this.skipContent;
    }

    public Map<String, String> getParams() {
        return this.params;
    }
}
