/*
 * An action bean holding a URI and a fallback action id.
 */
package com.igexin.push.core.bean;

import com.igexin.push.extension.mod.BaseActionBean;

public class UriActionBean extends BaseActionBean {

    public String uri;
    public String fallbackDoActionId;
}
