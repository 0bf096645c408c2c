package com.igexin.push.core.bean;

import com.igexin.push.core.PushGlobals;
import com.igexin.push.extension.mod.BaseActionBean;

/** A URL to open: its content, the target package taken out of it, and what to add when it is opened. */
public class ContentBuilder extends BaseActionBean {

    public String content;
    public String extraInfo;
    public boolean appendSuffix;
    public boolean appendSessionInfo;

    public String build() {
        StringBuilder url = new StringBuilder(content == null ? "" : content);
        if (appendSuffix) {
            url.append(url.indexOf("?") == -1 ? '?' : '&').append("cid=").append(PushGlobals.clientId);
        }
        if (appendSessionInfo) {
            url.append(url.indexOf("?") == -1 ? '?' : '&').append("sid=").append(PushGlobals.sessionId);
        }
        return url.toString();
    }
}
