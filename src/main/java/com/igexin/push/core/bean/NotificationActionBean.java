/*
 * An action bean holding a message id and a clear-all flag.
 */
package com.igexin.push.core.bean;

import com.igexin.push.extension.mod.BaseActionBean;

public class NotificationActionBean extends BaseActionBean {

    public String messageId;
    public boolean clearAll;
}
