/*
 * Turns an Intent's command extras back into a Command. read() takes the type code stored under
 * Command.KEY_COMMAND, and create() maps it to a new, empty subclass. The package name and the
 * subclass's own fields are then filled from the same bundle. Codes the switch does not list give
 * null, which read() passes back to its caller.
 */
package com.vivo.push;

import android.os.Bundle;

import com.vivo.push.command.ClientInfoCommand;
import com.vivo.push.command.ClearCommand;
import com.vivo.push.command.ClientIdCommand;
import com.vivo.push.command.CountPayload;
import com.vivo.push.command.EmptyPayload;
import com.vivo.push.command.ExtrasCommand;
import com.vivo.push.command.ListPayload;
import com.vivo.push.command.NoopCommand;
import com.vivo.push.command.NotificationMessage;
import com.vivo.push.command.NotificationPayload;
import com.vivo.push.command.PingCommand;
import com.vivo.push.command.PolicyCommand;
import com.vivo.push.command.SettingPayload;
import com.vivo.push.command.StatusCommand;
import com.vivo.push.command.StringCommand;
import com.vivo.push.command.SwitchCommand;
import com.vivo.push.command.TimestampPayload;
import com.vivo.push.command.TopicListCommand;
import com.vivo.push.command.UnvarnishedPayload;

/**
 * Builds the command that the push service sent, from its type code. The results of the
 * client's tag/alias requests (2002-2005) and app bindings (2006/2007) come back under the
 * request's code.
 */
public final class CommandFactory {
    private CommandFactory() {
    }

    /**
     * Each call returns a new instance. The shared types take the code as an argument so that the
     * result keeps it: ListPayload(2004) answers a 2004 request. Unlisted codes such as 1, 2, 10
     * or 2009 fall to default.
     */
    public static Command create(int type) {
        switch (type) {
            case 0:
                return new NoopCommand();
            case 3:
                return new UnvarnishedPayload();
            case 4:
                return new NotificationMessage();
            case 5:
                return new NotificationPayload();
            case 6:
                return new EmptyPayload();
            case 7:
                return new SettingPayload();
            case 8:
                return new TopicListCommand();
            case 9:
                return new ClearCommand();
            case 12:
                return new SwitchCommand();
            case 20:
                return new TimestampPayload();
            case 101:
                return new StatusCommand();
            case 2001:
                return new PingCommand();
            case 2002:
            case 2003:
            case 2004:
            case 2005:
                return new ListPayload(type);
            case 2006:
            case 2007:
                return new ClientInfoCommand(type);
            case 2008:
                return new StringCommand();
            case 2011:
                return new CountPayload();
            case 2012:
                return new ExtrasCommand();
            case 2013:
                return new ClientIdCommand();
            case 2016:
                return new PolicyCommand();
            default:
                return null;
        }
    }

    /** Reads a command from an Intent's extras; null when the type code is unknown. */
    public static Command read(Bundle extras) {
        if (extras == null) {
            return null;
        }
        // No package names are passed, so the wrapper adds no keys and reads the extras as they
        // are.
        PushCommand pushCommand = new PushCommand(null, null, extras);
        // -1 marks a missing code; it matches no case, so a bundle without a code yields null.
        Command command = create(pushCommand.getInt(Command.KEY_COMMAND, -1));
        if (command != null) {
            // The package comes from the client_package key that writeTo put there. It is set
            // before read(), so it is already in place while the subclass reads its fields.
            command.setPackageName(pushCommand.getString(PushCommand.KEY_PACKAGE));
            command.read(pushCommand);
        }
        return command;
    }
}
