/*
 * Interface for user log output, with line buffering, an app logger and flushing.
 */
package com.igexin.util.log.user;

import com.igexin.sdk.IUserLoggerInterface;

public interface LogTarget {
    void log(String line);

    void bufferLine(String line);

    void setLogger(IUserLoggerInterface logger);

    void flush();
}
