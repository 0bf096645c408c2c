/*
 * Routes one incoming command to the client app's package by broadcast, after screening it by
 * command type and client state. handleCommand first drops the command when the context or the
 * command is null, then reads the client package info that the later branches consult. Types 2009
 * and 2011 set debug logging from ClientConfigManagerImpl, and types 2002 to 2005 must pass
 * CommandValidator on an enabled client or end with a reported result code. Commands that get past
 * these checks reach PushStarter.sendBroadcastCommand, and a disabled client's command is replaced
 * by a PingCommand.
 */
package com.vivo.push.handler;

import android.content.Context;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.vivo.push.CommandTask;
import com.vivo.push.Command;
import com.vivo.push.PushManager;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.BaseCommand;
import com.vivo.push.command.CountPayload;
import com.vivo.push.command.PingCommand;
import com.vivo.push.launch.PushStarter;
import com.vivo.push.model.ClientPackageInfo;
import com.vivo.push.util.CommandValidator;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PackageUtil;
import com.vivo.push.util.PreferenceHelper;

final class CommandDispatcher extends CommandTask
{
    public CommandDispatcher(Command command)
    {
        super(command);
    }

    @Override
    public final void handleCommand(Command command)
    {
        Context context = this.context;
        String messagePrefix = Hb3d0e95d._se_v1("").intern();
        String tag = Hb3d0e95d._se_v1("").intern();
        if (context == null)
        {
            LogUtil.debug(tag, (new StringBuilder(messagePrefix)).append(command).append(Hb3d0e95d._se_v1("").intern()).toString());
            return;
        }
        if (command == null)
        {
            LogUtil.debug(tag, Hb3d0e95d._se_v1("").intern());
            return;
        }
        // May be null; the 2002 to 2005 branch and the later null check both handle that case.
        ClientPackageInfo clientpkginfo = PackageUtil.getClientPackageInfo(context);
        int commandType = command.getCommandType();
        if (commandType == 2009)
        {
            // For 2009 the debug flag comes from the stored config, and only when it is on are
            // both preference stores cleared and, if push is off, the push config cleared as well.
            LogUtil.setDebugMode(ClientConfigManagerImpl.getInstance(this.context).isDebug());
            if (LogUtil.isDebugMode())
            {
                PushManager.getInstance().enableDebug();
                PreferenceHelper firstPrefs = new PreferenceHelper();
                firstPrefs.open(this.context, Hb3d0e95d._se_v1("").intern());
                firstPrefs.clear();
                PreferenceHelper secondPrefs = new PreferenceHelper();
                secondPrefs.open(this.context, Hb3d0e95d._se_v1("").intern());
                secondPrefs.clear();
                if (!PushManager.getInstance().isPushEnabled())
                {
                    ClientConfigManagerImpl.getInstance(this.context).clearPush();
                }
            }
        } else
        if (commandType == 2011)
        {
            // For 2011 the cast requires a CountPayload, and its count decides the debug flag
            // through isDebug.
            LogUtil.setDebugMode(ClientConfigManagerImpl.getInstance(this.context).isDebug(((CountPayload)command).getCount()));
        } else
        {
            switch (commandType)
            {
                case 2002:
                case 2003:
                case 2004:
                case 2005:
                    // A null or disabled client falls through to report 1005, while an enabled one
                    // goes on only when the validator returns 0; any other code is reported and
                    // nothing is broadcast.
                    if (clientpkginfo != null && !clientpkginfo.isDisabled())
                    {
                        BaseCommand basecommand = (BaseCommand)command;
                        int errorCode = CommandValidator.check(basecommand);
                        if (errorCode != 0)
                        {
                            PushManager.getInstance().reportResult(basecommand.getContent(), errorCode);
                            return;
                        }
                        break;
                    }
                    PushManager.getInstance().reportResult(((BaseCommand)command).getContent(), 1005);
                    return;
                default:
                    break;
            }
        }
        if (clientpkginfo == null)
        {
            LogUtil.debug(tag, (new StringBuilder(messagePrefix)).append(command).append(Hb3d0e95d._se_v1("").intern()).toString());
            return;
        }
        String packageName = clientpkginfo.getPackageName();
        // A disabled client gets result 1004 and a ping in place of any other command
        if (clientpkginfo.isDisabled())
        {
            // Commands of types 2002 to 2005 never get here for a disabled client, since they
            // already returned with 1005.
            try
            {
                PushManager.getInstance().reportResult(((BaseCommand)command).getContent(), 1004);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            command = new PingCommand();
            LogUtil.debug(tag, (new StringBuilder(messagePrefix)).append(command).append(Hb3d0e95d._se_v1("").intern()).toString());
        }
        PushStarter.sendBroadcastCommand(this.context, packageName, command);
    }
}
