/*
 * Handles a command by logging this package's name and asking the context's ServiceManager to
 * sync. The command argument itself is never read, so any command type triggers the same sync.
 */
package com.vivo.push.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.ServiceManager;

final class PackageSyncTask extends CommandHandler {
    public PackageSyncTask(Command pushCommand) {
        super(pushCommand);
    }

    @Override // com.vivo.push.CommandTask
    public final void handleCommand(Command pushCommand) {
        LogUtil.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + this.context.getPackageName());
        ServiceManager.getInstance(this.context).sync();
    }
}
