/*
 * Sorts the payload's two string lists by prefix into added and removed names. Keys become tag
 * names and values become topic names. Added and removed tags are applied through PushManager, the
 * request record is updated, and subscribe or unsubscribe tasks are started for each direction
 * that has entries. It overrides execute rather than handleCommand.
 */
package com.vivo.push.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.PushManager;
import com.vivo.push.TaskDispatcher;
import com.vivo.push.command.ListPayload;

import java.util.ArrayList;
import java.util.List;

/**
 * tag命令同步处理器
 */
final class TagSyncHandler extends CommandHandler {

    public TagSyncHandler(Command command) {
        super(command);
    }

    @Override
    public final void execute(Command pushCommand) {
        ListPayload listPayload = (ListPayload) pushCommand;
        List<String> listSub = listPayload.getKeys();
        List<String> listUnSub = listPayload.getValues();
        List<String> addTagNames = new ArrayList<String>();
        List<String> deleteTagNames = new ArrayList<String>();
        List<String> addTopicNames = new ArrayList<String>();
        List<String> deleteTopicNames = new ArrayList<String>();
        // The flags value is used as the request id for both directions, and the key is used as
        // the client id.
        int requestId = listPayload.getFlags();
        String clientId = listPayload.getKey();

        final String SUB_QUERY = StringDecoder._se_v1("").intern();
        final String UNSUB_QUERY = StringDecoder._se_v1("").intern();

        if (listSub != null) {
            for (String entry : listSub) {
                // The unsubscribe prefix is tested first. Entries with neither prefix are ignored,
                // and replace strips every occurrence of the prefix, not only the leading one.
                if (entry.startsWith(UNSUB_QUERY)) {
                    deleteTagNames.add(entry.replace(UNSUB_QUERY, ""));
                } else if (entry.startsWith(SUB_QUERY)) {
                    addTagNames.add(entry.replace(SUB_QUERY, ""));
                }
            }
        }

        if (listUnSub != null) {
            // The values list is sorted the same way, but into topic lists rather than tag lists.
            for (String entry : listUnSub) {
                if (entry.startsWith(UNSUB_QUERY)) {
                    deleteTopicNames.add(entry.replace(UNSUB_QUERY, ""));
                } else if (entry.startsWith(SUB_QUERY)) {
                    addTopicNames.add(entry.replace(SUB_QUERY, ""));
                }
            }
        }

        if (addTagNames.size() > 0 || addTopicNames.size() > 0) {
            if (addTagNames.size() > 0) {
                PushManager.getInstance().addTags(addTagNames);
            }
            // When any topic is being added, the request is recorded with 10000 instead of the
            // payload's request id.
            PushManager.getInstance().updateRequest(listPayload.getKey(), addTopicNames.size() > 0 ? 10000 : requestId);
            TaskDispatcher.runTask(new TopicSubscribeTask(this, requestId, addTagNames, addTopicNames, clientId));
        }

        // Both blocks can run for one payload; the removal side always records the payload's own
        // request id.
        if (deleteTagNames.size() > 0 || deleteTopicNames.size() > 0) {
            if (deleteTagNames.size() > 0) {
                PushManager.getInstance().deleteTags(deleteTagNames);
            }
            PushManager.getInstance().updateRequest(listPayload.getKey(), requestId);
            TaskDispatcher.runTask(new TopicUnsubscribeTask(this, requestId, deleteTagNames, deleteTopicNames, clientId));
        }

    }

}
