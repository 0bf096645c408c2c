/*
 * While no IUserLoggerInterface is set, keeps log lines in a StringBuffer capped near 5120
 * characters, each followed by a separator. After a logger is set, the next log or flush call
 * replays the buffered lines one by one with a prefix, clears the buffer and then sends the new
 * line. setLogger ignores null, so once a logger is set it stays set. bufferLine only appends,
 * even when a logger exists.
 */
package com.igexin.util.log.user;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.sdk.IUserLoggerInterface;

/* Buffers messages until a user logger is set, then forwards them to it. */
public final class LogBuffer implements LogTarget {
    public static final String EMPTY = "";

    private final StringBuffer buffer = new StringBuffer();
    private IUserLoggerInterface logger;

    @Override
    public final void log(String str) {
        if (this.logger != null) {
            drainBuffer();
            IUserLoggerInterface iUserLoggerInterface = this.logger;
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(str);
            iUserLoggerInterface.log(sb.toString());
            return;
        }
        // The separator is not counted in the cap, so the buffer can grow slightly past 5120. For
        // example, 5000 buffered plus a 100-character line gives 5100, which is under the cap, so
        // the line is appended.
        int total = this.buffer.length() + str.length();
        String separator = StringDecoder._se_v1("").intern();
        if (total < 5120) {
            this.buffer.append(str).append(separator);
            return;
        }
        // A line that does not fit is dropped. A marker is added only when the buffer is near the
        // cap: at 5000, 5000 + 135 exceeds 5120 and the marker is appended, while at 4900 it does
        // not and the line is dropped silently.
        if (this.buffer.length() <= 5120 && this.buffer.length() + 135 > 5120) {
            this.buffer.append(StringDecoder._se_v1("").intern()).append(separator);
        }
    }

    private void drainBuffer() {
        if (this.buffer.length() > 0) {
            String content = this.buffer.toString();
            String separator = StringDecoder._se_v1("").intern();
            boolean contains = content.contains(separator);
            String prefix = StringDecoder._se_v1("").intern();
            if (contains) {
                // Java's split drops trailing empty strings, so the separator after the last line
                // yields no empty message.
                for (String line : this.buffer.toString().split(separator)) {
                    if (this.logger != null) {
                        IUserLoggerInterface iUserLoggerInterface = this.logger;
                        StringBuilder sb = new StringBuilder();
                        sb.append(prefix);
                        sb.append(line);
                        iUserLoggerInterface.log(sb.toString());
                    }
                }
            } else {
                // Uses logger without a null check; both callers call drainBuffer only after
                // checking that logger is set.
                this.logger.log(prefix + this.buffer.toString());
            }
            // Emptied after replay so buffered lines are not sent twice.
            this.buffer.setLength(0);
        }
    }

    @Override
    public final void bufferLine(String str) {
        int total = this.buffer.length() + str.length();
        String separator = StringDecoder._se_v1("").intern();
        if (total < 5120) {
            this.buffer.append(str).append(separator);
            return;
        }
        if (this.buffer.length() <= 5120 && this.buffer.length() + 135 > 5120) {
            this.buffer.append(StringDecoder._se_v1("").intern()).append(separator);
        }
    }

    @Override
    public final void setLogger(IUserLoggerInterface iUserLoggerInterface) {
        if (iUserLoggerInterface != null) {
            this.logger = iUserLoggerInterface;
        }
    }

    @Override
    public final void flush() {
        if (this.logger != null) {
            drainBuffer();
        }
    }
}
