/*
 * Saves two client limits from a PolicyCommand, a per-day request count and an interval, into
 * shared preferences. Previous values are overwritten without validation.
 */
package com.vivo.push.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.command.PolicyCommand;
import com.vivo.push.util.SharedPrefsManager;

/**
 * 下发客户端限制的命令
 */
public final class TimeConfigHandler extends CommandHandler {

    public TimeConfigHandler(Command command) {
        super(command);
    }

    @Override
    public final void handleCommand(Command command) {
        PolicyCommand policyCommand = (PolicyCommand) command;
        int onesDayRequestCount = policyCommand.getMaxCount();
        int intervalTime = policyCommand.getInterval();

        // 更新配置
        SharedPrefsManager.getInstance().putInt(StringDecoder._se_v1("").intern(), onesDayRequestCount);
        // The interval is saved under its own key after the count, and both writes happen on every
        // command.
        SharedPrefsManager.getInstance().putInt(StringDecoder._se_v1("").intern(), intervalTime);
    }
}
