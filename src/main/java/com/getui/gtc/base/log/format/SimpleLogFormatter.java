/*
 * Formats log calls as a tag plus a message body and passes both separately to a destination
 * wrapped by LogFormatterHelper, a DefaultLogDestination when none is given. The tag joins a given
 * or fallback tag with the calling class and method read from the thread's stack. The body merges
 * the message with any throwable's trace, re-indents text that parses as JSON, and appends caller
 * line info when no throwable is given. No timestamp, pid or priority label is added here.
 */
package com.getui.gtc.base.log.format;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.destination.DefaultLogDestination;
import com.getui.gtc.base.log.util.LogFormatterHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SimpleLogFormatter implements ILogFormatter {

    public String tag = "";
    /**
     * Index into Thread.getStackTrace() for the reported caller; both lookups share it although
     * getCallerLineInfo runs one frame deeper, via buildMessage.
     */
    public int stackDepth = 8;

    private ILogDestination destination;

    public SimpleLogFormatter() {
        this(new DefaultLogDestination());
    }

    public SimpleLogFormatter(ILogDestination destination) {
        this.destination = LogFormatterHelper.wrap(destination);
    }

    private String getCallerTag() {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[stackDepth];
            String className = caller.getClassName();
            return String.format(StringDecoder._se_v1("").intern(), className.substring(className.lastIndexOf(StringDecoder._se_v1("").intern()) + 1), caller.getMethodName());
        } catch (Throwable e) {
            return "";
        }
    }

    private String buildMessage(String msg, Throwable tr) {
        String logMsg = msg;
        // An empty but non-null message with a throwable still takes this branch, giving separator
        // plus trace.
        if (tr != null && msg != null) {
            logMsg += StringDecoder._se_v1("").intern() + getStackTraceString(tr);
        }
        if (tr != null && msg == null) {
            logMsg = getStackTraceString(tr);
        }
        logMsg = TextUtils.isEmpty(logMsg) ? StringDecoder._se_v1("").intern() : logMsg;
        logMsg = logMsg.trim();
        if (logMsg.startsWith(StringDecoder._se_v1("").intern()) && logMsg.endsWith(StringDecoder._se_v1("").intern())) {
            try {
                JSONObject jsonObject = new JSONObject(logMsg);
                logMsg = jsonObject.toString(2);
            } catch (Throwable Th) {
            }
        }
        // Tried after the object check; a failed parse keeps the text unchanged.
        if (logMsg.startsWith(StringDecoder._se_v1("").intern()) && logMsg.endsWith(StringDecoder._se_v1("").intern())) {
            try {
                JSONArray jsonArray = new JSONArray(logMsg);
                logMsg = jsonArray.toString(2);
            } catch (Throwable th) {

            }
        }
        String lineInfo = getCallerLineInfo();
        // Line info is appended only when tr is null; with a throwable the body ends with the
        // trace.
        logMsg = tr == null ? logMsg + StringDecoder._se_v1("").intern() + lineInfo : logMsg;
        return logMsg;
    }

    private static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }

        Throwable t1 = tr;
        while (t1 != null) {
            t1 = t1.getCause();
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(bos, false);
        tr.printStackTrace(pw);
        pw.flush();
        return bos.toString();
    }

    private String getCallerLineInfo() {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[stackDepth];
            String className = caller.getClassName();
            // Same class-name trimming as getCallerTag, with a further suffix joined on before the
            // line number is formatted in.
            return String.format(StringDecoder._se_v1("").intern(), className.substring(className.lastIndexOf(StringDecoder._se_v1("").intern()) + 1) + StringDecoder._se_v1("").intern(), caller.getLineNumber());
        } catch (Throwable e) {
            return "";
        }
    }

    @Override
    public final void log(int priority, String tag, String msg, Throwable tr) {
        String callerTag = getCallerTag();
        String finalTag = TextUtils.isEmpty(tag) ? this.tag : tag;
        uSEFinalTag:
        {
            if (!TextUtils.isEmpty(finalTag)) {
                finalTag = finalTag + StringDecoder._se_v1("").intern() + callerTag;
                break uSEFinalTag;
            }

            finalTag = callerTag;
        }

        String message = buildMessage(msg, tr);

        // The combined tag goes to the destination as its own argument, and the body is sent
        // without any terminator check.
        destination.log(priority, finalTag, message);
    }
}
