package com.getui.gtc.base.log.util;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;

/** Wraps a destination or formatter so that a null target or a failure never reaches the caller. */
public final class LogFormatterHelper {

    public static ILogDestination wrap(final ILogDestination destination) {
        return (priority, tag, msg) -> {
            try {
                if (destination != null) {
                    destination.log(priority, tag, msg);
                }
            } catch (Throwable ignored) {
            }
        };
    }

    public static ILogFormatter wrap(final ILogFormatter formatter) {
        return (priority, tag, msg, tr) -> {
            try {
                if (formatter != null) {
                    formatter.log(priority, tag, msg, tr);
                }
            } catch (Throwable ignored) {
            }
        };
    }
}
