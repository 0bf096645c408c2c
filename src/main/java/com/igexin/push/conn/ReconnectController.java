package com.igexin.push.conn;

import com.igexin.b.a.b.a.transport.ConnectionManager;
import com.igexin.push.connection.TransportManager;

// A read on the link failed: the failure counts against the current address and the link starts over.
public final class ReconnectController {
    public static final class Holder {
        private static final ReconnectController INSTANCE = new ReconnectController();

        private Holder() {
        }

        public static ReconnectController getInstance() {
            return INSTANCE;
        }
    }

    public void handleReadFailure() {
        TransportManager.getInstance().getCache().disconnect();
        ConnectionManager.getInstance().retryFlush();
    }
}
