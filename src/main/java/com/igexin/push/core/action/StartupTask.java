package com.igexin.push.core.action;

import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.handler.ActionHandler;
import com.igexin.push.protocol.LoginMessage;

// Type 20 (LoginMessage): the server's login answer; status 1 means logged in.
public final class StartupTask extends ActionHandler {

    @Override
    public void init() {
    }

    @Override
    public boolean handle(Object object) {
        if (!(object instanceof LoginMessage)) {
            return false;
        }
        PushGlobals.loggedIn = ((LoginMessage) object).status == 1;
        return true;
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isAsync() {
        return false;
    }
}
