package com.igexin.push.core.action.handler;

import org.json.JSONObject;

// A server command: each handler checks the command's JSON for its own action.
public abstract class CmdHandler {

    public abstract boolean handle(Object packet, JSONObject json);
}
