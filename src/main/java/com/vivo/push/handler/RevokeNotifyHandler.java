/*
 * Revokes a shown notification on request, after an optional signature check. When PushManager has
 * verification on and verify rejects the signature key, timestamp text and title, nothing is
 * revoked; instead a command 1021 is sent back, carrying the payload's ttl and, if non-empty, the
 * app name. Otherwise the payload's getTimestamp value is passed as the id to
 * NotifyAdapterUtil.repealNotifyById. The outcome is logged, and statistics event 1031 is reported
 * only on success.
 */
package com.vivo.push.handler;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.vivo.push.Command;
import com.vivo.push.PushManager;
import com.vivo.push.command.ExtrasCommand;
import com.vivo.push.command.TimestampPayload;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.StatisticsHelper;

import java.util.HashMap;

final class RevokeNotifyHandler extends CommandHandler
{
    public RevokeNotifyHandler(Command command)
    {
        super(command);
    }

    @Override
    public final void handleCommand(Command command)
    {
        TimestampPayload payload = (TimestampPayload)command;
        boolean verifyEnabled = PushManager.getInstance().isVerifyEnabled();
        String tag = Hb3d0e95d._se_v1("").intern();
        // verify is called only when verification is enabled; with it off every command goes
        // straight to revocation.
        if (verifyEnabled && !verify(PackageUtils.getSignatureKey(context), payload.getTimestampText(), payload.getTitle()))
        {
            LogUtil.debug(tag, Hb3d0e95d._se_v1("").intern());
            ExtrasCommand extrascommand = new ExtrasCommand(1021L);
            HashMap<String, String> hashmap = new HashMap<String, String>();
            String ttl = String.valueOf(payload.getTtl());
            hashmap.put(Hb3d0e95d._se_v1("").intern(), ttl);
            String packageValue = PackageUtils.getAppName(context, context.getPackageName());
            // An empty app name leaves that extra out, so the map may hold only the ttl entry.
            if (!TextUtils.isEmpty(packageValue))
            {
                hashmap.put(Hb3d0e95d._se_v1("").intern(), packageValue);
            }
            extrascommand.setExtras(hashmap);
            PushManager.getInstance().sendCommand(extrascommand);
            return;
        }
        // On false only logging happens, with no statistics event reported.
        boolean repealed = NotifyAdapterUtil.repealNotifyById(context, payload.getTimestamp());
        LogUtil.debug(tag, (new StringBuilder(Hb3d0e95d._se_v1("").intern())).append(payload.getTimestamp()).append(Hb3d0e95d._se_v1("").intern()).append(repealed).toString());
        if (repealed)
        {
            LogUtil.logToClient(context, (new StringBuilder(Hb3d0e95d._se_v1("").intern())).append(payload.getTimestamp()).toString());
            StatisticsHelper.reportEvent(context, payload.getTimestamp(), 1031L);
            return;
        } else
        {
            LogUtil.debug(tag, (new StringBuilder(Hb3d0e95d._se_v1("").intern())).append(payload.getTimestamp()).toString());
            LogUtil.errorToClient(context, (new StringBuilder(Hb3d0e95d._se_v1("").intern())).append(payload.getTimestamp()).toString());
            return;
        }
    }
}
