/*
 * Reads and writes small record files for the push layer. The record file holds an install time,
 * two IDs and collected info, passed through Rc4Cipher.rc4Crypt with PushGlobals.cipherKey. The
 * history file sits in the app's files directory and gains one timestamp per save. The readers
 * reload a file with readFileBytes, run it through rc4Crypt with the same key, split on a
 * separator and take a field by position, so they depend on the field order that writeRecordFile
 * uses. scheduleSave throttles saves onto a worker. readRecordHistory turns the stored timestamps
 * into formatted lines, and the static lock covers both sides of that history file.
 */
package com.igexin.push.check;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.IOUtils;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.CoreHelper;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.storage.LockedPropertyStore;
import com.igexin.push.task.PushTask;
import com.igexin.sdk.main.SdkInitSwitch;
import com.igexin.codec.AsyncExecutor;
import com.igexin.crypto.Rc4Cipher;
import com.igexin.util.log.DebugLog;
import com.igexin.util.compress.CompressUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class FileStore {

    private static final String DEFAULT_TEXT = "";

    private static final String EMPTY_TEXT = "";

    private static String lastValue = "";

    /**
     * Held by saveToFile while it writes and by readRecordHistory while it reads, so an append and
     * a read of the history file do not overlap inside this process.
     */
    private static final Object lock = new Object();

    /**
     * Returns true when the package manager resolves the name. Any exception gives false,
     * including a not-found lookup and a null PushGlobals.appContext.
     */
    private static boolean isPackageInstalled(String packagename) {
        try {
            PushGlobals.appContext.getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The fields are written in this order: header plus first install time, secondaryId,
     * primaryId, collected info. readSecondField reads index 1, readStoredValue reads index 2 and
     * readStoredLong parses the time after the header, so changing this order breaks all three
     * readers.
     */
    public static void writeRecordFile() {
        String separator = StringDecoder._se_v1("").intern();
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(PushGlobals.recordFilePath);
            // A missing file is created first; if creation fails the method logs and returns
            // without writing anything.
            if (!file.exists() && !file.createNewFile()) {
                DebugLog.log(StringDecoder._se_v1("").intern() + file.toString() + StringDecoder._se_v1("").intern());
                return;
            }
            // Opening without append truncates the file, so each call leaves a single record
            // rather than adding to old ones.
            fileOutputStream = new FileOutputStream(PushGlobals.recordFilePath);
            String header = StringDecoder._se_v1("").intern() + PushGlobals.recordTag;
            long firstInstallTime = PushGlobals.firstInstallTime;
            String secondaryId = PushGlobals.secondaryId;
            String primaryId = PushGlobals.primaryId;
            CoreHelper.Preparer.prepare();
            // header and time first, then the separated fields, encrypted with the cipher key
            fileOutputStream.write(Rc4Cipher.rc4Crypt((header + firstInstallTime + separator + secondaryId + separator + primaryId + separator
                    + CoreHelper.collectInfo(PushGlobals.appContext)).getBytes(), PushGlobals.cipherKey));
        } catch (Exception e) {
            // Any failure is only logged. If it happens after the stream opened, for example
            // inside collectInfo, the file has already been truncated and stays empty.
            DebugLog.log(StringDecoder._se_v1("").intern() + e.toString());
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static void saveToFilesDir(Context context, String saveValue) {
        saveToFile(context, saveValue);
    }

    /**
     * With append set, data goes after the existing content; without it, the file is replaced.
     * Every exception is swallowed, so callers cannot tell whether the write happened.
     */
    public static void writeBytes(byte[] data, String filePath, boolean append) {
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(filePath);
            fileOutputStream = new FileOutputStream(file, append);

            fileOutputStream.write(data);

        } catch (Exception localException) {
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns true only when the stored boolean is false and SdkInitSwitch also reports off;
     * either one being on lets initialization go ahead.
     */
    public static boolean isInitBlocked(Context context) {
        boolean sdkInitSwitch = LockedPropertyStore.getInstance().getBoolean(StringDecoder._se_v1("").intern(), new boolean[0]);
        return !sdkInitSwitch && !new SdkInitSwitch(context).isSwitchOn();
    }

    /**
     * Returns null when the file is missing. A read error is logged and also gives null, because
     * data is assigned only after the loop finishes. An existing empty file gives a zero-length
     * array, not null.
     */
    public static byte[] readFileBytes(String filePath) {
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream outputStream = null;

        byte[] data = null;

        File f = new File(filePath);
        if (!f.exists()) {
            DebugLog.log(StringDecoder._se_v1("").intern() + filePath + StringDecoder._se_v1("").intern());
            return null;
        }
        try {
            // A 2500-byte file is read in three chunks of 1024, 1024 and 452 bytes before read
            // returns -1.
            byte[] buf = new byte[1024];
            fileInputStream = new FileInputStream(filePath);
            outputStream = new ByteArrayOutputStream();

            int len = 0;
            while ((len = fileInputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }

            byte[] encryptedDeviceInfo = outputStream.toByteArray();

            data = encryptedDeviceInfo;
        } catch (Exception e) {
            DebugLog.log(StringDecoder._se_v1("").intern() + e.toString());
        } finally {
            IOUtils.close(fileInputStream);
            IOUtils.close(outputStream);
        }

        return data;
    }

    /**
     * Returns field index 2, which writeRecordFile fills with primaryId. For a record split into
     * [time, secondary, primary, info] it returns "primary". It returns null when the file is
     * missing, when there are fewer than three fields, when the field equals the decoded sentinel,
     * or on any exception.
     */
    public static String readStoredValue() {
        String sdkVersion = null;
        try {
            byte[] encryptedDeviceInfo = readFileBytes(PushGlobals.recordFilePath);

            if (encryptedDeviceInfo == null) {
                DebugLog.log(StringDecoder._se_v1("").intern());
                return null;
            }
            String s = new String(Rc4Cipher.rc4Crypt(encryptedDeviceInfo, PushGlobals.cipherKey));
            String[] array = s.split(StringDecoder._se_v1("").intern());
            if (array.length > 2) {
                if ((sdkVersion = array[2]) != null) {
                    if (sdkVersion.equals(StringDecoder._se_v1("").intern())) {
                        sdkVersion = null;
                    }
                }
            }
        } catch (Exception e) {
        }

        DebugLog.log(StringDecoder._se_v1("").intern() + String.valueOf(sdkVersion));
        return sdkVersion;
    }

    /**
     * Same steps as readStoredValue but returns index 1, the secondaryId. It still needs more than
     * two fields. With fewer, it returns the initial empty string rather than null, while a
     * missing file does give null.
     */
    private static String readSecondField(String filePath) {
        String value = "";
        try {
            byte[] data = readFileBytes(filePath);

            if (data == null) {
                DebugLog.log(StringDecoder._se_v1("").intern());
                return null;
            }

            String s = new String(Rc4Cipher.rc4Crypt(data, PushGlobals.cipherKey));
            String[] array = s.split(StringDecoder._se_v1("").intern());
            if (array.length > 2) {
                value = array[1];
                if (value != null) {
                    if (value.equals(StringDecoder._se_v1("").intern())) {
                        value = null;
                    }
                }
            }
        } catch (Exception e) {
        }

        DebugLog.log(StringDecoder._se_v1("").intern() + String.valueOf(value));
        return value;
    }

    /**
     * Returns readSecondField's result for the given path unchanged.
     */
    private static String readValueFrom(String filePath) {
        String value = readSecondField(filePath);

        return value;
    }

    /**
     * Unlike the record file, the aux file is not run through rc4Crypt. It is decoded with a
     * charset chosen by name, and an unknown charset name is logged and yields null.
     */
    public static String readAuxFile() {
        String value = null;
        try {
            DebugLog.log(StringDecoder._se_v1("").intern() + PushGlobals.auxFilePath);
            byte[] val = readFileBytes(PushGlobals.auxFilePath);
            if (val == null) {
                DebugLog.log(StringDecoder._se_v1("").intern());
                return null;
            }
            value = new String(val, StringDecoder._se_v1("").intern());

            DebugLog.log(StringDecoder._se_v1("").intern() + value);
        } catch (Exception e) {
            DebugLog.log(StringDecoder._se_v1("").intern() + e.toString());
        }
        return value;
    }

    /**
     * XORs each byte of primaryId with the xorMask byte at the same index, for example 0x41 ^ 0x0F
     * = 0x4E, then Base64-encodes the result and stores it. xorMask must be at least as long as
     * the ID's bytes; otherwise an ArrayIndexOutOfBoundsException escapes, because nothing here
     * catches it.
     */
    public static void saveEncodedKey() {
        byte[] keyBytes = PushGlobals.primaryId.getBytes();
        byte[] encrypted = new byte[keyBytes.length];
        for (int i = 0; i < keyBytes.length; i++) {
            encrypted[i] = (byte) (keyBytes[i] ^ PushGlobals.xorMask[i]);
        }
        LockedPropertyStore.getInstance().putValue(StringDecoder._se_v1("").intern(), Base64.encodeToString(encrypted, Base64.DEFAULT));
    }

    /**
     * Null context or content is ignored. Empty content writes zero bytes without append, which
     * truncates the history file; clearStoredData relies on this. Non-empty content gets a suffix
     * and is appended.
     */
    private static void saveToFile(Context context, String content) {
        if (context == null || content == null) {
            return;
        }
        String path = context.getFilesDir().getPath() + StringDecoder._se_v1("").intern();
        synchronized (lock) {

            if (content.length() == 0) {
                writeBytes(content.getBytes(), path, false);
            } else {
                content = content + StringDecoder._se_v1("").intern();
                writeBytes(content.getBytes(), path, true);
            }
        }

    }

    /**
     * getExternalFilesDir can return null when external storage is unavailable. String
     * concatenation then produces the text "null" plus the suffix instead of throwing.
     */
    public static String getExternalDirPath(Context context) {

        File file = context.getExternalFilesDir(StringDecoder._se_v1("").intern());
        return file + StringDecoder._se_v1("").intern();
    }

    /**
     * Builds an ordered list of candidate keys and runs the data through rc4Crypt with each until
     * the output fully matches syncPattern. It then returns field index 3 of that output. If no
     * key matches, if there are fewer than four fields, or on any exception, it returns null.
     */
    public static String readFieldFromFile(String fileName) {
        String value = null;
        try {
            byte[] data = readFileBytes(StringDecoder._se_v1("").intern() + fileName + StringDecoder._se_v1("").intern());
            if (data == null) {
                return null;
            }

            List<String> keys = new ArrayList<String>();

            String originPattern = CompressUtil.encode(StringDecoder._se_v1("").intern());
            String dPattern = CompressUtil.encode("");
            // The keySource-derived key is tried first only when cipherKey equals one of the two
            // encoded constants and keySource is non-empty. A null cipherKey throws here and the
            // method returns null.
            if (originPattern != null && (originPattern.equals(PushGlobals.cipherKey) || PushGlobals.cipherKey.equals(dPattern))) {
                if (!TextUtils.isEmpty(PushGlobals.keySource)) {
                    keys.add(CompressUtil.encode(PushGlobals.keySource));
                }
            }
            // The list may hold the same key twice; that only costs a repeated attempt.
            keys.add(PushGlobals.cipherKey);
            keys.add(dPattern);

            keys.add(CompressUtil.encode(StringDecoder._se_v1("").intern()));
            keys.add(originPattern);

            String di = DeviceUtils.getDeviceId();
            if (!TextUtils.isEmpty(di)) {
                keys.add(CompressUtil.encode(di));
            }

            String syncPattern = StringDecoder._se_v1("").intern();

            // candidate keys are tried in order until the decrypted text matches the pattern
            String result = null;
            String[] resultArray = null;
            for (String key : keys) {
                result = new String(Rc4Cipher.rc4Crypt(data, key));
                // Pattern.matches needs the whole output to match, not just a prefix, so a wrong
                // key rarely passes.
                if (Pattern.matches(syncPattern, result)) {
                    resultArray = result.split(StringDecoder._se_v1("").intern());
                    break;
                }
            }

            if (resultArray != null) {
                if (resultArray.length > 3) {
                    value = resultArray[3];
                    if (value != null) {
                        if (value.equals(StringDecoder._se_v1("").intern())) {
                            value = null;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Skips a fixed-width header of 20 characters, or 7 when the output contains the decoded
     * marker. It then reads up to the first separator and parses that text as a long. For a
     * 7-character header followed by "12345" and a separator, it returns 12345. With no separator,
     * the whole remainder is parsed. A missing file, text that is too short, or non-digits all
     * give 0.
     */
    public static long readStoredLong() {
        long prefix = 0L;
        try {
            byte[] encryptedDeviceInfo = readFileBytes(PushGlobals.recordFilePath);
            if (encryptedDeviceInfo == null) {

                DebugLog.log(StringDecoder._se_v1("").intern());
                return 0L;
            }
            String s = new String(Rc4Cipher.rc4Crypt(encryptedDeviceInfo, PushGlobals.cipherKey));

            int len = 20;
            if (s.contains(StringDecoder._se_v1("").intern())) {
                len = 7;
            }
            s = s.substring(len);
            len = s.indexOf(StringDecoder._se_v1("").intern());
            if (len >= 0) {
                s = s.substring(0, len);
            }

            prefix = Long.parseLong(s);

        } catch (Exception e) {

            DebugLog.log(StringDecoder._se_v1("").intern() + e.toString());
        }

        String firstInstall = String.valueOf(prefix);
        DebugLog.log(StringDecoder._se_v1("").intern() + firstInstall);
        return prefix;
    }

    /**
     * Joins the current formatted date, primaryId, secondaryId, a fixed decoded field and the
     * given type, using the decoded separator.
     */
    private static String buildRecord(String type) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
        String dateString = simpleDateFormat.format(new Date());

        String separator = StringDecoder._se_v1("").intern();
        String record = dateString + separator + PushGlobals.primaryId + separator + PushGlobals.secondaryId + separator + StringDecoder._se_v1("").intern() + separator + type;
        return record;
    }

    /**
     * Writes auxContent unencrypted, encoded in a named charset, so readAuxFile can decode it back
     * by name. A null auxContent or a failed file creation ends the call before anything is
     * written.
     */
    public static void writeAuxFile() {

        if (PushGlobals.auxContent == null) {
            return;
        }
        DebugLog.log(StringDecoder._se_v1("").intern() + PushGlobals.auxFilePath);
        FileOutputStream fileOutputStream = null;
        ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
        ReentrantReadWriteLock.WriteLock wLock = rwLock.writeLock();
        try {
            if (wLock.tryLock()) {
                File file = new File(PushGlobals.auxFilePath);
                if (!file.exists()) {
                    if (!file.createNewFile()) {
                        DebugLog.log(StringDecoder._se_v1("").intern() + file.toString() + StringDecoder._se_v1("").intern());
                        return;
                    }
                }
                fileOutputStream = new FileOutputStream(PushGlobals.auxFilePath);
                byte[] data = PushGlobals.auxContent.getBytes(StringDecoder._se_v1("").intern());
                String s = new String(data, StringDecoder._se_v1("").intern());
                fileOutputStream.write(data);
            }
        } catch (Exception e) {
            DebugLog.log(StringDecoder._se_v1("").intern() + e.toString());
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
            wLock.unlock();
        }
    }

    /**
     * Appends the current time to the history file unless recording is disabled or the last save
     * was under 1000 ms ago. With lastSaveTime 5000, a call at 5600 is dropped (600 < 1000). A
     * call at 6200 saves and sets lastSaveTime to 6200.
     */
    public static void scheduleSave(final Context context) {

        if (!PushConfig.recordEnabled) {

            DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }

        final long now = System.currentTimeMillis();
        if (now - PushGlobals.lastSaveTime < 1000) {

            DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }

        // lastSaveTime is updated before the write is queued, so even a write that later fails
        // still blocks saves for the next second.
        PushGlobals.lastSaveTime = now;
        // Once the service has started, the save goes through AsyncExecutor; before that, a plain
        // thread runs it. In both cases now is captured, so the stored value is the decision time,
        // not the time the task runs.
        if (PushGlobals.serviceStarted.get()) {

            AsyncExecutor.getInstance().execute(new PushTask() {
                @Override
                public final void runTask() {

                    saveToFilesDir(context, String.valueOf(now));
                }

            }, false, true);
        } else {

            new Thread(new Runnable() {
                @Override
                public final void run() {

                    saveToFilesDir(context, String.valueOf(now));
                }

            }).start();
        }
    }

    /**
     * Returns null when the path is missing or any Throwable escapes. It returns an empty list
     * when the directory is empty or listFiles gives null. Otherwise it holds one JSON object per
     * matching readable record of another installed package.
     */
    public static List<JSONObject> loadCachedFiles(String path) {

        List<JSONObject> result = new ArrayList<JSONObject>();
        try {
            File canFile = new File(path);
            if (!canFile.exists()) {
                return null;
            }
            File[] canFiles = canFile.listFiles();
            if (canFiles != null) {

                int canSize = canFiles.length;
                int fileIndex = 0;

                while (fileIndex < canSize) {

                    File f = canFiles[fileIndex];
                    // Accepts only regular files whose name holds the decoded marker after
                    // position 0 and is none of the four excluded names.
                    boolean isCorrectSDKFile = f != null && f.isFile() && 0 < f.getName().indexOf(StringDecoder._se_v1("").intern()) && !f.getName().equals(StringDecoder._se_v1("").intern()) && !f.getName().equals(StringDecoder._se_v1("").intern()) && !f.getName().equals(StringDecoder._se_v1("").intern()) && !f.getName().equals(StringDecoder._se_v1("").intern());

                    if (isCorrectSDKFile) {

                        String packagename = f.getName();
                        // Drops the last three characters to get a package name, so
                        // "com.example.app" plus a three-character suffix yields
                        // "com.example.app".
                        packagename = f.getName().substring(0, packagename.length() - 3);

                        // Records belonging to this app itself, and to packages that are not
                        // installed, are skipped.
                        if (isPackageInstalled(packagename) && !PushGlobals.appContext.getPackageName().equals(packagename)) {

                            FileInputStream fileInputStream = null;
                            ByteArrayOutputStream outputStream = null;
                            byte[] encryptedDeviceInfo = null;
                            try {
                                byte[] buf = new byte[1024];
                                fileInputStream = new FileInputStream(f);
                                outputStream = new ByteArrayOutputStream();

                                int len = 0;
                                while ((len = fileInputStream.read(buf)) != -1) {
                                    outputStream.write(buf, 0, len);
                                }

                                encryptedDeviceInfo = outputStream.toByteArray();

                            } catch (Exception e) {

                                DebugLog.log(StringDecoder._se_v1("").intern() + packagename + StringDecoder._se_v1("").intern() + e.toString());
                            } finally {

                                // An IOException from close here reaches the outer catch, and the
                                // whole call then returns null instead of a partial list.
                                if (fileInputStream != null) {
                                    fileInputStream.close();
                                }
                                if (outputStream != null) {
                                    outputStream.close();
                                }
                            }
                            if (encryptedDeviceInfo == null) {

                                DebugLog.log(StringDecoder._se_v1("").intern() + packagename + StringDecoder._se_v1("").intern());
                                // The index is advanced here because continue skips the increment
                                // at the bottom of the loop.
                                fileIndex++;
                                continue;
                            }

                            String s = new String(Rc4Cipher.rc4Crypt(encryptedDeviceInfo, PushGlobals.cipherKey));
                            String[] array = s.split(StringDecoder._se_v1("").intern());
                            // Puts field index 2 and field index 1 under two decoded keys,
                            // matching the primaryId and secondaryId positions that
                            // writeRecordFile uses.
                            if (array.length > 2) {
                                JSONObject json = null;
                                try {
                                    json = new JSONObject();
                                    json.put(StringDecoder._se_v1("").intern(), array[2]);
                                    json.put(StringDecoder._se_v1("").intern(), array[1]);
                                    result.add(json);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                    fileIndex++;
                }
            }
            return result;
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * Passing an empty string makes saveToFile truncate the history file instead of appending to
     * it.
     */
    public static void clearStoredData() {

        saveToFile(PushGlobals.appContext, "");
    }

    /**
     * Reads the history under the lock and strips one trailing character if the content ends with
     * the decoded marker. Each stored timestamp becomes one line: the current time, both IDs, two
     * fixed fields, and the stored time formatted with the decoded pattern. Any parse failure
     * clears the file and returns null.
     */
    public static String readRecordHistory() {

        String ContinuousFile = PushGlobals.appContext.getFilesDir().getPath() + StringDecoder._se_v1("").intern();
        try {

            byte[] array = null;
            synchronized (lock) {
                array = readFileBytes(ContinuousFile);
            }
            if (array == null) {
                return null;
            }

            String content = new String(array);
            if (TextUtils.isEmpty(content)) {
                return null;
            }

            // 604800000 ms is 7 × 24 × 60 × 60 × 1000, which is seven days.
            int old = 604800000;
            if (content.endsWith(StringDecoder._se_v1("").intern())) {
                content = content.substring(0, content.length() - 1);
            }
            String[] lines = content.split(StringDecoder._se_v1("").intern());

            // Age is checked only past 300 entries. 301 entries whose first is over seven days old
            // clear the file. 300 entries are never cleared by age.
            if (lines.length > 300) {
                long time = System.currentTimeMillis() - Long.parseLong(lines[0]);
                if (time > old) {

                    clearStoredData();
                    return null;
                }
            }
            StringBuilder sb = new StringBuilder();
            for (String l : lines) {

                Date str = new Date(Long.parseLong(l));

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
                String DDMMYY = simpleDateFormat.format(str);

                String data = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date());
                data = data + StringDecoder._se_v1("").intern() + PushGlobals.primaryId + StringDecoder._se_v1("").intern() + PushGlobals.secondaryId + StringDecoder._se_v1("").intern() + StringDecoder._se_v1("").intern() + StringDecoder._se_v1("").intern() + DDMMYY;
                sb.append(data);
                sb.append(StringDecoder._se_v1("").intern());
            }

            if (sb.length() > 0) {

                // Removes the single character appended after the last line.
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        } catch (Throwable t) {
            DebugLog.log(StringDecoder._se_v1("").intern() + t.toString());

            clearStoredData();
        }
        return null;
    }

    /**
     * Probes a fixed path by creating the file if it is missing and then deleting it. Only a
     * thrown Throwable gives false; createNewFile or delete returning false still leaves true.
     */
    public static boolean canWriteFile() {
        boolean result = true;
        try {
            File file = new File(StringDecoder._se_v1("").intern());
            if (!file.exists()) {
                file.createNewFile();
            }
            file.delete();
        } catch (Throwable t) {
            result = false;
        }

        return result;
    }
}
