package com.vivo.push.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand2;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.ServiceManager;

final class PackageSyncTask extends CommandHandler {
    public PackageSyncTask(PushCommand2 pushCommand) {
        super(pushCommand);
    }

    @Override // com.vivo.push.CommandTask
    public final void handleCommand(PushCommand2 pushCommand) {
        LogUtil.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + this.context.getPackageName());
        ServiceManager.getInstance(this.context).sync();
    }
}
