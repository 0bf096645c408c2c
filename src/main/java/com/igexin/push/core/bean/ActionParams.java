/*
 * Holds one parameter as a BaseActionBean, made up of name, value, type, tag and a private token.
 * The accessors are private, so other classes read and write the public fields directly.
 */
package com.igexin.push.core.bean;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.push.extension.mod.BaseActionBean;

public final class ActionParams extends BaseActionBean {

    public String name;
    public String value;
    public String paramType;
    private String token;
    public String tag;

    {
        name = "";
        value = "";
        paramType = "";
        tag = Hb3d0e95d._se_v1("");
    }

    private String getToken() {
        return token;
    }

    private void setToken(String token) {
        this.token = token;
    }

    private String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    private String getValue() {
        return value;
    }

    private void setValue(String value) {
        this.value = value;
    }

    private String getTag() {
        return tag;
    }

    private void setTag(String tag) {
        this.tag = tag;
    }

    private String getParamType() {
        return paramType;
    }

    private void setParamType(String paramType) {
        this.paramType = paramType;
    }

}
