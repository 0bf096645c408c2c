/*
 * Sorts the keys and values of a ListPayload into single and multi groups by prefix and reports
 * each non-empty group to PushManager. handleCommand strips the matched prefix from each entry and
 * drops entries that carry neither prefix. For each group with any key or value it updates
 * PushManager, reports a result under the payload key and posts a result task holding the request
 * id, both lists of that group and that key.
 */
package com.vivo.push.handler;

import android.content.Context;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.vivo.push.Command;
import com.vivo.push.PushManager;
import com.vivo.push.TaskDispatcher;
import com.vivo.push.command.ListPayload;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class TagsHandler extends CommandHandler
{
    public TagsHandler(Command command)
    {
        super(command);
    }

    // Static access to the handler's context
    public static Context contextOf(TagsHandler handler)
    {
        return handler.context;
    }

    /**
     * Returns the same field as contextOf.
     */
    public static Context contextFrom(TagsHandler handler)
    {
        return handler.context;
    }

    @Override
    public final void handleCommand(Command command)
    {
        ListPayload payload = (ListPayload)command;
        // Null key or value lists are skipped below, which leaves the matching groups empty.
        List keys = payload.getKeys();
        List<String> source = payload.getValues();
        List<String> multiKeys = new ArrayList();
        List<String> singleKeys = new ArrayList();
        List<String> multiValues = new ArrayList();
        List<String> singleValues = new ArrayList();
        int requestId = payload.getFlags();
        String content = payload.getKey();
        String multiPrefix = Hb3d0e95d._se_v1("").intern();
        String singlePrefix = Hb3d0e95d._se_v1("").intern();
        if (keys != null)
        {
            for (Iterator iterator = keys.iterator(); iterator.hasNext();)
            {
                String keyStr = (String)iterator.next();
                // The single prefix is tested first, so an entry starting with both goes to the
                // single group; replace removes every occurrence of the prefix, not only the
                // leading one.
                if (keyStr.startsWith(singlePrefix))
                {
                    singleKeys.add(keyStr.replace(singlePrefix, ""));
                } else
                if (keyStr.startsWith(multiPrefix))
                {
                    multiKeys.add(keyStr.replace(multiPrefix, ""));
                }
            }

        }
        if (source != null)
        {
            for (Iterator<String> iterator1 = source.iterator(); iterator1.hasNext();)
            {
                String valueStr = iterator1.next();
                if (valueStr.startsWith(singlePrefix))
                {
                    singleValues.add(valueStr.replace(singlePrefix, ""));
                } else
                if (valueStr.startsWith(multiPrefix))
                {
                    multiValues.add(valueStr.replace(multiPrefix, ""));
                }
            }

        }
        if (multiKeys.size() > 0 || multiValues.size() > 0)
        {
            if (multiKeys.size() > 0)
            {
                PushManager.getInstance().updateMultiValues(multiKeys);
            }
            // The code is 0x2710 when any multi value was found and the request id otherwise; for
            // example, two multi keys and no multi values report the request id.
            PushManager.getInstance().reportResult(payload.getKey(), multiValues.size() <= 0 ? requestId : 0x2710);
            TaskDispatcher.post(new MultiValueResultTask(this, requestId, multiKeys, multiValues, content));
        }
        if (singleKeys.size() > 0 || singleValues.size() > 0)
        {
            if (singleKeys.size() > 0)
            {
                // Only the first single key is stored, even when several arrive.
                PushManager.getInstance().updateSingleValue(singleKeys.get(0));
            }
            // When both groups are non-empty the result is reported twice, once per group.
            PushManager.getInstance().reportResult(payload.getKey(), requestId);
            TaskDispatcher.post(new SingleValueResultTask(this, requestId, singleKeys, singleValues, content));
        }
    }
}
