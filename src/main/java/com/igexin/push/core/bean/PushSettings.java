/*
 * A BaseActionBean that carries the settings of one push action: feature flags, URLs, display
 * text, timing and retry counts, linked action ids, payload and signature. The constructor fills
 * in defaults, and the public fields are the main way to reach the data because most accessors are
 * private. setLevel is the one public setter, and it clamps its input to a fixed range.
 */
package com.igexin.push.core.bean;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.push.extension.mod.BaseActionBean;

public final class PushSettings extends BaseActionBean {

    public boolean fetchEnabled;
    public boolean offlineEnabled;
    public String sourceUrl;
    public String targetUrl;
    public int priority;
    public String parentKey;
    public String currentKey;
    public int level;
    public int timeoutSeconds;
    public String extraData;
    public int retryCount;
    public int mode;
    public String title;
    public String content;
    public String url;
    public String linkedActionId;
    public String linkedDoActionId;
    public String payload;
    public String signature;
    public int interval;
    public boolean cacheEnabled;
    public int flag;
    public boolean sound;
    public boolean vibrate;
    public boolean stopped;

    /**
     * executed is not set in the constructor, so it starts false by Java default. markExecuted is
     * the only method here that changes it.
     */
    public boolean executed;

    /**
     * messageId, like linkedActionId and linkedDoActionId, is left null by the constructor.
     */
    public String messageId;

    public int repeatCount;

    /**
     * Defaults: fetch, offline, cache, sound and vibrate are on, level is 3 and mode is 1. The
     * URLs, title, content, payload and signature start null, extraData starts as "", and every
     * count and interval starts at zero.
     */
    public PushSettings() {
        fetchEnabled = true;
        offlineEnabled = true;
        cacheEnabled = true;
        sourceUrl = null;
        targetUrl = null;
        priority = 0;
        // parentKey and currentKey start with the same string from Hb3d0e95d._se_v1.
        parentKey = currentKey = Hb3d0e95d._se_v1("");
        // The default of 3 is the same value that setLevel falls back to for input out of range.
        level = 3;
        timeoutSeconds = 0;
        extraData = "";
        retryCount = 0;
        mode = 1;
        title = null;
        stopped = false;
        content = null;
        url = null;
        flag = 0;
        payload = null;
        signature = null;
        vibrate = true;
        sound = true;
        repeatCount = 0;
        interval = 0;
    }

    private boolean isFetchEnabled() {
        return fetchEnabled;
    }

    private void setFetchEnabled(boolean fetchEnabled) {
        this.fetchEnabled = fetchEnabled;
    }

    private boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    private void setOfflineEnabled(boolean offlineEnabled) {
        this.offlineEnabled = offlineEnabled;
    }

    private boolean isCacheEnabled() {
        return cacheEnabled;
    }

    private void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    private String getSourceUrl() {
        return sourceUrl;
    }

    private void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    private String getTargetUrl() {
        return targetUrl;
    }

    private void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    private int getPriority() {
        return priority;
    }

    private void setPriority(int priority) {
        this.priority = priority;
    }

    private String getParentKey() {
        return parentKey;
    }

    private void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    private String getCurrentKey() {
        return currentKey;
    }

    private void setCurrentKey(String currentKey) {
        this.currentKey = currentKey;
    }

    private int getLevel() {
        return level;
    }

    /**
     * Assigning the public level field directly skips this range check. For example, setLevel(4)
     * keeps 4, while setLevel(7) and setLevel(-1) both store 3.
     */
    public final void setLevel(int level) {
        if (level <= 4 && level >= 0) { // 超出 0-4 范围时回退为默认级别 3
            this.level = level;
        } else {
            this.level = 3;
        }

    }

    private int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    private void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    private String getExtraData() {
        return extraData;
    }

    private void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    private int getRetryCount() {
        return retryCount;
    }

    private void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    private int getMode() {
        return mode;
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    private String getTitle() {
        return title;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    /**
     * The stopped flag is independent of executed, and each one is set only through its own field
     * or method.
     */
    private boolean isStopped() {
        return stopped;
    }

    private void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    private boolean isExecuted() {
        return executed;
    }

    /**
     * This is a one-way switch: nothing in this class sets executed back to false.
     */
    private void markExecuted() {
        executed = true;
    }

    private String getContent() {
        return content;
    }

    private void setContent(String content) {
        this.content = content;
    }

    private String getUrl() {
        return url;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private String getLinkedActionId() {
        return linkedActionId;
    }

    private void setLinkedActionId(String linkedActionId) {
        this.linkedActionId = linkedActionId;
    }

    private String getLinkedDoActionId() {
        return linkedDoActionId;
    }

    private void setLinkedDoActionId(String linkedDoActionId) {
        this.linkedDoActionId = linkedDoActionId;
    }

    private String getMessageId() {
        return messageId;
    }

    private void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    private String getPayload() {
        return payload;
    }

    private void setPayload(String payload) {
        this.payload = payload;
    }

    private int getInterval() {
        return interval;
    }

    private void setInterval(int interval) {
        this.interval = interval;
    }

    private boolean isVibrate() {
        return vibrate;
    }

    private void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    private boolean isSound() {
        return sound;
    }

    private void setSound(boolean sound) {
        this.sound = sound;
    }

    private int getRepeatCount() {
        return repeatCount;
    }

    private void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    private int getFlag() {
        return flag;
    }

    private void setFlag(int flag) {
        this.flag = flag;
    }

    private String getSignature() {
        return signature;
    }

    private void setSignature(String signature) {
        this.signature = signature;
    }

}
