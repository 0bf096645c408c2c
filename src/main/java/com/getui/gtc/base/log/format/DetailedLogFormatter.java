/*
 * Turns each log call into one text line and hands it to a destination wrapped by
 * LogFormatterHelper. The line starts with a timestamp, the pid, the process name and a priority
 * label. Next comes a tag joined with the calling class and method read from the thread's stack,
 * then a body from buildMessage. The process name is looked up once in the constructor and reused
 * for every line.
 */
package com.getui.gtc.base.log.format;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.util.LogFormatterHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DetailedLogFormatter implements ILogFormatter {


    private SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
    private String processName = "";
    /**
     * Fallback used by log when its tag argument is null or empty.
     */
    public String tag = "";
    /**
     * Index into Thread.getStackTrace() picking the frame reported as caller; an index past the
     * end is caught and yields empty caller text.
     */
    public int stackDepth = 8;

    private ILogDestination destination;

    public DetailedLogFormatter(Context context, ILogDestination destination) {
        this.destination = LogFormatterHelper.wrap(destination);
        this.processName = getProcessName(context.getApplicationContext());
    }

    private String getCallerTag() {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[stackDepth];
            String className = caller.getClassName();
            // Keeps the text after the last separator; if none is found lastIndexOf gives -1, so
            // substring(0) keeps the whole class name.
            return String.format(StringDecoder._se_v1("").intern(), className.substring(className.lastIndexOf(StringDecoder._se_v1("").intern()) + 1), caller.getMethodName());
        } catch (Throwable e) {
            return "";
        }
    }

    private String buildMessage(String msg, Throwable tr) {
        String logMsg = msg;
        // With a message and a throwable, the trace follows the message after a separator; with
        // only a throwable, the trace alone is the body; an empty non-null message still takes
        // this first branch.
        if (tr != null && msg != null) {
            logMsg += StringDecoder._se_v1("").intern() + getStackTraceString(tr);
        }
        if (tr != null && msg == null) {
            logMsg = getStackTraceString(tr);
        }
        // A null or empty body is replaced by a fixed default, so trim and the JSON checks never
        // see null.
        logMsg = TextUtils.isEmpty(logMsg) ? StringDecoder._se_v1("").intern() : logMsg;
        logMsg = logMsg.trim();
        // Re-indents with two spaces only if the whole text parses; a parse failure leaves the
        // trimmed text unchanged.
        if (logMsg.startsWith(StringDecoder._se_v1("").intern()) && logMsg.endsWith(StringDecoder._se_v1("").intern())) {
            try {
                JSONObject jsonObject = new JSONObject(logMsg);
                logMsg = jsonObject.toString(2);
            } catch (Throwable Th) {
            }
        }
        if (logMsg.startsWith(StringDecoder._se_v1("").intern()) && logMsg.endsWith(StringDecoder._se_v1("").intern())) {
            try {
                JSONArray jsonArray = new JSONArray(logMsg);
                logMsg = jsonArray.toString(2);
            } catch (Throwable th) {

            }
        }
        // Reached through buildMessage, so this lookup runs one frame deeper than getCallerTag and
        // the same stackDepth lands on a different frame.
        String lineInfo = getCallerLineInfo();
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

        // The PrintWriter has no auto-flush, so flush is needed before the buffer is read;
        // printStackTrace writes the cause chain too.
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
            return String.format(StringDecoder._se_v1("").intern(), className.substring(className.lastIndexOf(StringDecoder._se_v1("").intern()) + 1) + StringDecoder._se_v1("").intern(), caller.getLineNumber());
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Matches the current pid against running processes; a null process list or any lookup error
     * is caught and the default is returned.
     */
    private static String getProcessName(Context context) {
        String processName = StringDecoder._se_v1("").intern();
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
        } catch (Throwable Th) {
        }
        return processName;
    }

    @Override
    public final void log(int priority, String tag, String msg, Throwable tr) {
        StringBuilder logLine = new StringBuilder();
        String timeStr = dateFormat.format(new Date());
        String firstSeparator = StringDecoder._se_v1("").intern();
        logLine.append(timeStr).append(firstSeparator)
                .append(android.os.Process.myPid());
        String secondSeparator = StringDecoder._se_v1("").intern();
        logLine.append(secondSeparator)
                .append(this.processName).append(firstSeparator);
        // Priorities 1 to 5 each get their own label; any other value, including 0 or negatives,
        // gets the default label.
        switch (priority) {
            case 1:
                logLine.append(StringDecoder._se_v1("").intern());
                break;
            case 2:
                logLine.append(StringDecoder._se_v1("").intern());
                break;
            case 3:
                logLine.append(StringDecoder._se_v1("").intern());
                break;
            case 4:
                logLine.append(StringDecoder._se_v1("").intern());
                break;
            case 5:
                logLine.append(StringDecoder._se_v1("").intern());
                break;
            default:
                logLine.append(StringDecoder._se_v1("").intern());
        }
        logLine.append(secondSeparator);

        String callerTag = getCallerTag();
        // A non-empty tag, passed in or taken from the field, is joined to the caller text;
        // otherwise the caller text alone is used.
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
        String finalMessage = logLine.append(finalTag).append(StringDecoder._se_v1("").intern()).append(message).toString();

        // append the line terminator if it is missing
        String terminator = StringDecoder._se_v1("").intern();
        finalMessage = finalMessage.endsWith(terminator) ? finalMessage : finalMessage + terminator;


        // The destination receives the original tag argument, not finalTag, which appears only
        // inside the line text.
        destination.log(priority, tag, finalMessage);
    }
}
