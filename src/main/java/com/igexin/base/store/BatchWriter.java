/*
 * Collects every LogBuffer and, on one background thread, appends each buffer's pending lines to
 * its own file, encrypting the text with a per-file symmetric key. Each LogBuffer constructor
 * registers itself in the shared buffers list. run decides per buffer whether a flush is due and
 * calls flushBuffer. flushBuffer holds an exclusive file lock while writing. It looks up the
 * file's wrapped key in shared preferences under the MD5 of the file's absolute path, then either
 * continues the existing encrypted file or starts a new one whose header holds the key encrypted
 * with an RSA public key, followed by a random IV.
 */
package com.igexin.base.store;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.base.api.SharedPreferencesManager;
import com.igexin.base.util.IOUtils;
import com.igexin.base.util.StringUtil;
import com.igexin.crypto.Rc4Cipher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

final class BatchWriter implements Runnable {
    /**
     * Created lazily by getInstance; creating it also starts the flush scheduler.
     */
    private static BatchWriter instance;
    /**
     * Filled by LogBuffer constructors, each buffer at most once; nothing in this class removes
     * entries.
     */
    public final List<LogBuffer> buffers = new ArrayList<>();

    private BatchWriter() {
        // One thread with fixed delay: the first run is 5 s after creation and each later one 5 s
        // after the previous run ends, so flushes never overlap.
        ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);
        scheduledExecutorService.scheduleWithFixedDelay(this, 5, 5, TimeUnit.SECONDS);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and therefore only one
     * scheduler.
     */
    public static synchronized BatchWriter getInstance() {
        if (instance == null) {
            instance = new BatchWriter();
        }
        return instance;
    }

    /**
     * Returns true when there was nothing to write or the write path completed, and false when the
     * file cannot be created, is not a regular file, or an exception escapes.
     */
    private static boolean flushBuffer(LogBuffer logBuffer) {
        String str = Hb3d0e95d._se_v1("").intern();
        String str2 = Hb3d0e95d._se_v1("").intern();
        String str3 = Hb3d0e95d._se_v1("").intern();
        String str4 = "";
        try {
            // The configured path may carry a date pattern, so the resolved name can change
            // between flushes and start a new file with a new key.
            String fileName = logBuffer.resolveFileName(logBuffer.filePath);
            File file = new File(fileName);
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (!parentFile.exists() && !parentFile.mkdirs()) {
                    return false;
                }
                if (!file.createNewFile()) {
                    return false;
                }
            }
            if (!file.isFile()) {
                return false;
            }
            // Drains the queue from its head and appends a separator after each line; size is
            // rechecked every pass, so lines logged during the drain are taken too.
            StringBuilder sb = new StringBuilder();
            List<String> list = logBuffer.pendingLines;
            while (list.size() > 0) {
                sb.append(list.remove(0));
                sb.append(Hb3d0e95d._se_v1("").intern());
            }
            if (sb.length() <= 0) {
                return true;
            }
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, Hb3d0e95d._se_v1("").intern());
            FileLock lock = null;
            try {
                // Blocks until an exclusive lock on the whole file is granted.
                lock = randomAccessFile.getChannel().lock();
                if (lock != null) {
                    if (lock.isValid()) {
                        String sb2 = sb.toString();
                        String str5 = logBuffer.cipherKey;
                        // The stored key is indexed by the MD5 of the absolute path, so each
                        // distinct file keeps its own key.
                        String mD5 = StringUtil.getMD5(file.getAbsolutePath());
                        JSONObject jSONObject = null;
                        try {
                            // A missing preference value or a missing entry throws JSONException,
                            // which leaves str4 empty and so selects the new-key branch.
                            jSONObject = new JSONObject(SharedPreferencesManager.get(str3).getParam(str2, "").toString());
                            str4 = jSONObject.getString(mD5);
                        } catch (JSONException unused) {
                        }
                        boolean isEmpty = TextUtils.isEmpty(str4);
                        String str6 = Hb3d0e95d._se_v1("").intern();
                        String str7 = Hb3d0e95d._se_v1("").intern();
                        byte[] bArr = null;
                        boolean z = false;
                        if (isEmpty) {
                            // No stored key for this file: start over with a fresh one
                            KeyGenerator instance2 = KeyGenerator.getInstance(str7);
                            // A 128-bit key is 16 bytes.
                            instance2.init(128);
                            bArr = instance2.generateKey().getEncoded();
                            // Any existing content is removed, since it was written under a key
                            // that is no longer known.
                            if (file.length() > 0) {
                                file.delete();
                            }
                            // Marks that the new key must be persisted after the write.
                            z = true;
                        } else {
                            if (TextUtils.isEmpty(str5)) {
                                str5 = str6;
                            }
                            // The stored hex is RC4-decrypted with cipherKey, or with the fallback
                            // when cipherKey is empty, to recover the raw key bytes.
                            bArr = Rc4Cipher.rc4Crypt(StringUtil.hexStringToBytes(str4), str5.getBytes());
                        }
                        OutputStream outputStream = null;
                        try {
                            try {
                                SecretKeySpec secretKeySpec = new SecretKeySpec(bArr, str7);
                                byte[] bArr2 = new byte[16];
                                if (randomAccessFile.length() != 0) {
                                    // Anything shorter is rejected; the inner catch then takes
                                    // over, so the text is appended through a plain stream.
                                    if (randomAccessFile.length() < 144) {
                                        throw new IllegalArgumentException(Hb3d0e95d._se_v1("").intern());
                                    }
                                    // Drop a partial trailing block, then continue from the last 16 bytes as IV
                                    if (randomAccessFile.length() % 16 != 0) {
                                        // Example: length 1000 gives 1000 % 16 = 8, so the file is
                                        // cut to 992 bytes and the IV is read from bytes 976 to
                                        // 991.
                                        int length = (int) (randomAccessFile.length() % 16);
                                        if (length < 16 && length > 0) {
                                            randomAccessFile.setLength(randomAccessFile.length() - length);
                                        }
                                        randomAccessFile.seek(randomAccessFile.length() - 16);
                                    } else {
                                        randomAccessFile.seek(randomAccessFile.length() - 16);
                                    }
                                    // After this read the file pointer sits at the end, which is
                                    // where the new ciphertext goes.
                                    randomAccessFile.read(bArr2);
                                } else {
                                    // New file: header is the wrapped key followed by a random IV
                                    String bytesToHexString = StringUtil.bytesToHexString(secretKeySpec.getEncoded());
                                    String publicKeyText = Hb3d0e95d._se_v1("").intern();
                                    String transformation = Hb3d0e95d._se_v1("").intern();
                                    byte[] publicKeyBytes = Base64.decode(publicKeyText, 0);
                                    RSAPublicKey generatePublic = (RSAPublicKey) KeyFactory.getInstance(Hb3d0e95d._se_v1("").intern()).generatePublic(new X509EncodedKeySpec(publicKeyBytes));
                                    Cipher instance4 = Cipher.getInstance(transformation);
                                    // Mode 1 is Cipher.ENCRYPT_MODE.
                                    instance4.init(1, generatePublic);
                                    randomAccessFile.write(instance4.doFinal(bytesToHexString.getBytes(str)));
                                    new SecureRandom().nextBytes(bArr2);
                                    randomAccessFile.write(bArr2);
                                }
                                Cipher instance3 = Cipher.getInstance(Hb3d0e95d._se_v1("").intern());
                                instance3.init(1, secretKeySpec, new IvParameterSpec(bArr2));
                                // Writes through the RandomAccessFile's descriptor at its current
                                // position, so the data follows the header or the previous
                                // ciphertext.
                                outputStream = new CipherOutputStream(new FileOutputStream(randomAccessFile.getFD()), instance3);
                            } catch (Throwable th) {
                                // If any cipher setup fails, the batch is still kept by appending
                                // it unencrypted.
                                th.printStackTrace();
                                outputStream = new FileOutputStream(file, true);
                            }
                            outputStream.write(sb2.getBytes(str));
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // CipherOutputStream only writes its final block when it is closed.
                            IOUtils.close(outputStream);
                        }
                        // The new key is saved only after the write. It is RC4-wrapped with the
                        // same key choice used for unwrapping, hex-encoded, and merged into the
                        // map so that other files' keys are kept.
                        if (z) {
                            if (jSONObject == null) {
                                jSONObject = new JSONObject();
                            }
                            if (TextUtils.isEmpty(str5)) {
                                str5 = str6;
                            }
                            jSONObject.put(mD5, StringUtil.bytesToHexString(Rc4Cipher.rc4Crypt(bArr, str5.getBytes())));
                            SharedPreferencesManager.get(str3).saveParam(str2, jSONObject.toString());
                        }
                    }
                }
                // On success the lock and file are released before returning true.
                if (lock != null && lock.isValid()) {
                    lock.release();
                }
                IOUtils.close(randomAccessFile);
                return true;
            } catch (Throwable th2) {
                // On failure the lock and file are released, then the error is rethrown so the
                // outer catch returns false.
                if (lock != null && lock.isValid()) {
                    lock.release();
                }
                IOUtils.close(randomAccessFile);
                throw th2;
            }
        } catch (Throwable unused2) {
            return false;
        }
    }

    @Override
    public final void run() {
        for (LogBuffer logBuffer : buffers) {
            // Disabled buffers are skipped and their queued lines are kept.
            if (logBuffer.isEnabled()) {
                List<String> list = logBuffer.pendingLines;
                boolean z = false;
                if (list.size() < logBuffer.maxPending && SystemClock.elapsedRealtime() - logBuffer.lastFlushTime < logBuffer.flushIntervalMs) {
                    z = true;
                }
                if (!z) {
                    flushBuffer(logBuffer);
                    // Updated even when flushBuffer returns false, so a failing file is retried
                    // only on the next threshold.
                    logBuffer.lastFlushTime = SystemClock.elapsedRealtime();
                }
            }
        }
    }
}
