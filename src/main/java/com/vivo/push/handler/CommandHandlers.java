package com.vivo.push.handler;

import com.vivo.push.CommandTask;
import com.vivo.push.Command;
import com.vivo.push.sdk.PushMessageCallback;

/**
 * Picks the handling for a command: what the push service sent (by type code), or what the
 * client sends to it.
 */
public final class CommandHandlers {
    private CommandHandlers() {
    }

    /** The handler for a command from the push service; null when no handler takes its type. */
    public static CommandTask createReceiveTask(Command command, PushMessageCallback callback) {
        CommandTask task;
        switch (command.getCommandType()) {
            case 3:
                task = new PassThroughHandler(command);
                break;
            case 4:
                task = new NotificationHandler(command);
                break;
            case 5:
                task = new SkipActionHandler(command);
                break;
            case 12:
                task = new ComponentToggle(command);
                break;
            case 20:
                task = new RevokeNotifyHandler(command);
                break;
            case 101:
                task = new PackageSyncTask(command);
                break;
            case 2002:
            case 2003:
            case 2004:
            case 2005:
                task = new TagsHandler(command);
                break;
            case 2016:
                task = new TimeConfigHandler(command);
                break;
            default:
                return null;
        }
        if (task instanceof CommandHandler) {
            ((CommandHandler) task).setCallback(callback);
        }
        return task;
    }

    /** The delivery of a client command to the push service. */
    public static CommandTask createSendTask(Command command) {
        return new CommandDispatcher(command);
    }
}
