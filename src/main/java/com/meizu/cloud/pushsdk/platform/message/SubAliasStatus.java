/*
 * Reads the alias from the reply's value object. An absent key gives an empty string, and a reply
 * without a value object leaves alias null.
 */
package com.meizu.cloud.pushsdk.platform.message;

import apkmanager.stringen.v1.Hb3d0e95d;

import org.json.JSONObject;

/** The alias reply: the alias now set. */
public class SubAliasStatus extends BasicPushStatus {
    private String alias;

    public SubAliasStatus() {
    }

    public SubAliasStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) {
        alias = value.optString(Hb3d0e95d._se_v1("").intern());
    }

    public String getAlias() {
        return alias;
    }
}
