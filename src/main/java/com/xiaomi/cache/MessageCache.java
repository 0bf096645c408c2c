/*
 * Buffers stats events in memory by SDK type, writes them as framed records to files under the
 * app's external files directory, and later reads those files back and hands their contents to
 * ReportStorage for submission. addMessage fills the map supplied by setMessageMap, and
 * flushMessages drains it through writeRecords, which encodes each event with encodeMessage and
 * appends marker, length and payload frames. uploadCachedFiles moves the written files to a second
 * directory, parses each with readFile and decodeRecord, submits the strings and deletes the file.
 * Writers and readers of a data file coordinate through an exclusive FileLock on a sibling lock
 * file, and both sides follow the upload config's encrypted flag.
 */
package com.xiaomi.cache;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.CipherUtil;
import com.xiaomi.push.FileUtil;
import com.xiaomi.push.IntCodec;
import com.xiaomi.push.ReportStorage;
import com.xiaomi.push.StringCodec;
import com.xiaomi.a.a.StatsEvent;
import com.xiaomi.a.a.StatsBase;
import com.xiaomi.upload.task.UploadManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class MessageCache implements MessageStore {
    /**
     * Events grouped by the string form of their sdkType. The field is null until setMessageMap
     * supplies a map, and while it is null addMessage and flushMessages do nothing.
     */
    private HashMap<String, ArrayList<StatsBase>> messages;

    public Context context;

    public MessageCache(Context context) {
        this.context = context;
    }

    /**
     * Inverse of encodeMessage: with encryption off the bytes are read as a string directly; with
     * it on they are decrypted with the stored key and the result is Base64-decoded. An empty
     * input, a missing or unparsable key, or a cipher failure yields null, which readFile treats
     * as a record to skip.
     */
    private String decodeRecord(byte[] bytes) {
        if (bytes.length <= 0) {
            return null;
        } else if (!UploadManager.getInstance(context).getConfig().encrypted) {
            return StringCodec.fromBytes(bytes);
        } else {
            String key = ReportStorage.getKey(context);
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            byte[] keyBytes = ReportStorage.parseKey(key);
            if (keyBytes == null || keyBytes.length <= 0) {
                return null;
            }
            try {
                bytes = CipherUtil.decrypt(keyBytes, bytes);
                return StringCodec.fromBytes(Base64.decode(bytes, Base64.NO_WRAP));
            } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | InvalidKeyException
                    | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException ex) {
                Logger.logException(ex);
                return null;
            }
        }

    }

    /**
     * Parses frames until end of file or the first malformed frame: a 4-byte marker that must
     * equal the fixed value, a 4-byte length from 1 to 4096, then exactly that many payload bytes.
     * A bad marker, short read or out-of-range length logs and stops the scan but keeps the
     * records already collected, and an exception does the same. For example, a frame with length
     * 5000 ends the scan, so later frames in that file are never read.
     */
    private List<String> readFile(String path) {
        List<String> messages = new ArrayList<>();
        byte[] intBuffer = new byte[4];
        byte[] dataBuffer = new byte[4];
        FileInputStream fileIn = null;

        try {
            fileIn = new FileInputStream(new File(path));

            int count = 0;
            // each record: 4-byte marker, 4-byte length, then the payload
            while ((count = fileIn.read(intBuffer)) != -1) {
                String error = Hb3d0e95d._se_v1("").intern();
                if (count == 4 && IntCodec.toInt(intBuffer) == -573785174) {
                    count = fileIn.read(dataBuffer);
                    // End of file right after a marker ends the scan without logging.
                    if (count != -1) {
                        if (count == 4) {
                            int dataLength = IntCodec.toInt(dataBuffer);
                            if (dataLength > 0 && dataLength <= 4096) {
                                byte[] record = new byte[dataLength];
                                count = fileIn.read(record);
                                if (count == dataLength) {
                                    String data = decodeRecord(record);
                                    if (!TextUtils.isEmpty(data)) {
                                        messages.add(data);
                                    }
                                    // Only a complete frame continues the loop; every other path
                                    // falls through to the break below.
                                    continue;
                                }

                                error = Hb3d0e95d._se_v1("").intern();
                            } else {
                                error = Hb3d0e95d._se_v1("").intern();
                            }
                        } else {
                            error = Hb3d0e95d._se_v1("").intern();
                        }
                        Logger.debug(error);
                    }

                } else {
                    Logger.debug(error);
                }
                break;
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            FileUtil.closeQuietly(fileIn);
        }
        return messages;
    }

    /**
     * Releases the lock only while it is still valid, logging a release failure, and closes the
     * file whatever happened to the lock.
     */
    private static void unlockAndClose(RandomAccessFile raf, FileLock lock) {
        if (lock != null && lock.isValid()) {
            try {
                lock.release();
            } catch (IOException e) {
                Logger.logException(e);
            }
        }

        FileUtil.closeQuietly(raf);
    }

    /**
     * Appends as many of list's events as fit into one data file and returns the rest, or null
     * when all were handled or the write failed. The target is the first file that
     * ReportStorage.hasRoom accepts among names built from list[0].sdkType plus an index 0 to 99,
     * so list must be non-empty with a non-null first element. If no candidate has room, or there
     * is no external files directory, null is returned and nothing is written.
     */
    private StatsBase[] writeRecords(StatsBase[] list) {
        File lockFile = null;
        RandomAccessFile raf = null;
        FileLock lock = null;
        StatsBase first = list[0];
        File dir = context.getExternalFilesDir(Hb3d0e95d._se_v1("").intern());
        String path = null;
        if (dir != null) {
            String base = dir.getAbsolutePath() + File.separator + first.sdkType;
            for (int i = 0; i < 100; i++) {
                String file = base + i;
                if (ReportStorage.hasRoom(context, file)) {
                    path = file;
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            BufferedOutputStream out = null;
            int i = 0;
            try {
                lockFile = new File(path + Hb3d0e95d._se_v1("").intern());
                FileUtil.ensureFile(lockFile);
                raf = new RandomAccessFile(lockFile, Hb3d0e95d._se_v1("").intern());
                // Blocks until other writers or uploadCachedFiles release the lock on this path.
                lock = raf.getChannel().lock();
                File file = new File(path);
                // Append mode keeps the frames already in the file.
                out = new BufferedOutputStream(new FileOutputStream(file, true));
                int length = list.length;

                for (int index = 0; index < length; ++index) {
                    StatsBase el = list[index];
                    if (el != null) {
                        byte[] data = encodeMessage(el.toJsonString());
                        // Events that encode to null or to more than 4096 bytes are logged and
                        // skipped, matching the length limit readFile enforces.
                        if (data != null && data.length > 0 && data.length <= 4096) {
                            // file is full: hand back the records not yet written
                            if (!ReportStorage.hasRoom(context, path)) {
                                // The remainder starts at the current event, so it is retried in
                                // the next file; with 10 events and room running out at index 6,
                                // events 6 to 9 are returned.
                                StatsBase[] backup = new StatsBase[list.length - index];
                                System.arraycopy(list, index, backup, 0, backup.length);
                                return backup;
                            }

                            out.write(IntCodec.toBytes(-573785174));
                            out.write(IntCodec.toBytes(data.length));
                            out.write(data);
                            out.flush();
                            i++;
                        } else {
                            Logger.debug(Hb3d0e95d._se_v1("").intern());
                        }
                    }
                }
            } catch (Exception ex) {
                Logger.logError(Hb3d0e95d._se_v1("").intern(), ex);
                // Returning null here drops the events not yet written, because null ends the
                // retry loop in flushMessages.
                return null;
            } finally {
                FileUtil.closeQuietly(out);
                // The stream is closed before the lock is released, so all frames reach the file
                // before a reader can take the lock.
                unlockAndClose(raf, lock);
            }

            return null;
        }
    }

    /**
     * Turns one JSON string into a record payload: plain bytes when encryption is off, otherwise
     * the Base64 form (no line wrapping) of the bytes, encrypted with the stored key. It returns
     * null for an empty message, a missing key, input of one byte or less, a key shorter than two
     * bytes, or an encryption failure, and writeRecords then skips that event.
     */
    private byte[] encodeMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return null;
        } else if (!UploadManager.getInstance(context).getConfig().encrypted) {
            return StringCodec.toBytes(message);
        } else {
            String key = ReportStorage.getKey(context);
            byte[] input = StringCodec.toBytes(message);
            if (!TextUtils.isEmpty(key) && input != null && input.length > 1) {
                byte[] keyBytes = ReportStorage.parseKey(key);
                if (keyBytes != null) {
                    try {
                        if (keyBytes.length > 1) {
                            return CipherUtil.encrypt(keyBytes, Base64.encode(input, Base64.NO_WRAP));
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }
            return null;
        }
    }

    @Override
    public final void uploadCachedFiles() {
        // Source and target directory names for ReportStorage.moveFiles; only files in the target
        // are processed below.
        String sourceName = Hb3d0e95d._se_v1("").intern();
        String targetName = Hb3d0e95d._se_v1("").intern();
        ReportStorage.moveFiles(context, sourceName, targetName);
        File[] files = ReportStorage.listFiles(context, targetName);
        RandomAccessFile raf = null;
        FileLock lock = null;
        File lockFile = null;
        if (files != null && files.length > 0) {
            int count = files.length;

            for (int index = 0; index < count; ++index) {
                File file = files[index];
                try {
                    if (file != null) {
                        // oversized cache files are dropped and only reported
                        if (file.length() > 5242880L) {
                            Logger.debug(Hb3d0e95d._se_v1("").intern() + file.getName() +
                                    Hb3d0e95d._se_v1("").intern() + file.length());
                            String data = Hb3d0e95d._se_v1("").intern() + file.getName() +
                                    Hb3d0e95d._se_v1("").intern() +
                                    Formatter.formatFileSize(context, file.length());
                            StatsEvent msg = UploadManager.getInstance(context).buildEvent(data);
                            List<String> records = new ArrayList<>();
                            records.add(msg.toJsonString());
                            saveRecords(records);
                            file.delete();
                        } else {
                            String path = file.getAbsolutePath();
                            lockFile = new File(path + Hb3d0e95d._se_v1("").intern());
                            FileUtil.ensureFile(lockFile);
                            raf = new RandomAccessFile(lockFile, Hb3d0e95d._se_v1("").intern());
                            // This is the lock writeRecords takes, so the file is not read while
                            // it is still being appended to.
                            lock = raf.getChannel().lock();
                            List<String> messages = readFile(path);
                            saveRecords(messages);
                            // The file is deleted once its parsed records are submitted, including
                            // when readFile stopped early at a bad frame.
                            file.delete();
                        }
                    }
                } catch (Exception ex) {
                    // A failure on one file is logged and the loop goes on with the next file.
                    Logger.logException(ex);
                } finally {
                    if (lock != null && lock.isValid()) {
                        try {
                            lock.release();
                        } catch (IOException e) {
                            Logger.logException(e);
                        }
                    }

                    FileUtil.closeQuietly(raf);
                    if (lockFile != null) {
                        // The lock file is removed after each file so it does not outlive its data
                        // file.
                        lockFile.delete();
                    }

                }
            }
        }

    }

    @Override
    public final void addMessage(StatsBase message) {
        if (!(message instanceof StatsEvent)) {
            return;
        }
        if (this.messages == null) {
            return;
        }
        StatsEvent msg = (StatsEvent) message;
        String type = String.valueOf(msg.sdkType);
        ArrayList<StatsBase> eventList = this.messages.get(type);
        if (eventList == null) {
            eventList = new ArrayList<>();

        }
        eventList.add(msg);
        this.messages.put(type, eventList);
    }

    @Override
    public final void setMessageMap(HashMap<String, ArrayList<StatsBase>> messages) {
        this.messages = messages;
    }

    /**
     * Passes string records straight to ReportStorage.submitRecords; uploadCachedFiles uses it for
     * parsed records and for the oversize notice.
     */
    public void saveRecords(List<String> records) {
        ReportStorage.submitRecords(context, records);
    }

    @Override
    public final void flushMessages() {
        if (this.messages == null) {
            return;
        }
        if (this.messages.size() > 0) {
            Iterator<String> keys = this.messages.keySet().iterator();

            while (keys.hasNext()) {
                String key = keys.next();
                ArrayList<StatsBase> list = this.messages.get(key);
                if (list != null && list.size() > 0) {
                    StatsBase[] array = new StatsBase[list.size()];
                    list.toArray(array);
                    if (array.length == 0 || array[0] == null) {
                        Logger.log(Hb3d0e95d._se_v1("").intern());
                        continue;
                    }
                    // keep writing until every record has found a file
                    StatsBase[] left;
                    do {
                        left = writeRecords(array);
                        array = left;
                    } while (left != null && left.length > 0 && left[0] != null);
                }
            }
        }

        this.messages.clear();
    }
}
