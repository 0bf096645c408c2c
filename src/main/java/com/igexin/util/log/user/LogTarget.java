package com.igexin.util.log.user;

import com.igexin.sdk.IUserLoggerInterface;

public interface LogTarget {
    void log(String line);

    void append2(String line);

    void setLogger(IUserLoggerInterface logger);

    void flush();
}
