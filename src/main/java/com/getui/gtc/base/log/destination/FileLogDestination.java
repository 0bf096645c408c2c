/*
 * Appends encrypted log messages to a file named after the package and the current time, placed in
 * the first writable of three directories. Each file has one background handler thread, one random
 * symmetric key and one IV, held in static maps so instances writing the same file share them. A
 * header holding the IV and the key encrypted with a public key is queued before records, and each
 * message then becomes a record with the key's digest and the ciphertext. Both kinds of write run
 * on the file's handler thread under a file lock and append to the end.
 */
package com.getui.gtc.base.log.destination;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.log.ILogDestination;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * 基于文件的加密日志输出目标实现
 * 
 */
public class FileLogDestination implements ILogDestination {

    public Context context;

    public File logFile;
    public String fileName;

    /**
     * Handler of the thread serving the current logFile, reloaded from handlers on each log call.
     */
    private Handler handler;

    /**
     * 日志文件与Handler的映射表
     */
    private static Map<File, Handler> handlers = new ConcurrentHashMap<File, Handler>();

    private SecretKey secretKey;
    private IvParameterSpec iv;
    /**
     * keys and ivs are static and keyed by File, so all instances writing the same path share one
     * key and IV, matching the header written for that file.
     */
    private static Map<File, SecretKey> keys = new ConcurrentHashMap<File, SecretKey>();
    private static Map<File, IvParameterSpec> ivs = new ConcurrentHashMap<File, IvParameterSpec>();

    public FileLogDestination(Context context) {
        this.context = context.getApplicationContext();
        // The time is formatted once here, so an instance keeps this name for its lifetime;
        // fallback files reuse the same name in other directories.
        fileName = context.getPackageName() + StringDecoder._se_v1("").intern() + new SimpleDateFormat(StringDecoder._se_v1("").intern(),
                Locale.getDefault()).format(new Date()) + StringDecoder._se_v1("").intern();
        logFile = new File(GtcProvider.getSdcardPath() + StringDecoder._se_v1("").intern(), fileName);
    }

    @Override
    public void log(int priority, String tag, String msg) {
        // Falls back from the shared-storage directory to external app files, then internal app
        // files, stopping at the first that exists and is writable; createNewFile returning false
        // without throwing does not stop the chain.
        if (!logFile.exists() || !logFile.canWrite()) {
            try {
                logFile.getParentFile().mkdirs();
                logFile.createNewFile();
            } catch (Throwable ignored) {
            }
            if (!logFile.exists() || !logFile.canWrite()) {
                logFile = new File(context.getExternalFilesDir(null), fileName);
                try {
                    logFile.createNewFile();
                } catch (Throwable ignored) {
                }
            }
            if (!logFile.exists() || !logFile.canWrite()) {
                logFile = new File(context.getFilesDir(), fileName);
                try {
                    logFile.createNewFile();
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Only a throw at the last fallback drops the message; other failures carry on
                    // and are left to the write task's catch.
                    return;
                }
            }

            // A known file that had to be recreated gets its key header again, so the new file
            // starts with the key needed to read its later records.
            if ((handler = handlers.get(logFile)) != null) {
                writeKeyHeader(logFile);
            }
        }

        // These conditions also load this instance's handler, secretKey and iv from the shared
        // maps; the block runs only when some entry is missing.
        if ((handler = handlers.get(logFile)) == null
                || (secretKey = keys.get(logFile)) == null
                || (iv = ivs.get(logFile)) == null) {
            // Locking on the class and checking each map again keeps two threads or instances from
            // starting two handler threads or making two keys for one file.
            synchronized (FileLogDestination.class) {
                if ((handler = handlers.get(logFile)) == null) {
                    HandlerThread thread = new HandlerThread(StringDecoder._se_v1("").intern());
                    thread.start();
                    handler = new Handler(thread.getLooper());
                    handlers.put(logFile, handler);
                }

                if ((secretKey = keys.get(logFile)) == null) {
                    //generate secret key
                    try {
                        // If key generation throws, secretKey stays null and the queued tasks fail
                        // inside their own catch blocks.
                        secretKey = CryptTools.generateKey(StringDecoder._se_v1("").intern(), 128);
                        keys.put(logFile, secretKey);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }

                byte[] ivByte;
                if ((iv = ivs.get(logFile)) == null) {
                    // Sixteen random bytes form the IV; the header writes them unchanged after its
                    // type byte.
                    ivByte = new SecureRandom().generateSeed(16);
                    iv = new IvParameterSpec(ivByte);
                    ivs.put(logFile, iv);
                }
            }

            // Posted before this call's record task on the same single-thread handler, so the
            // header lands in the file ahead of the record.
            writeKeyHeader(logFile);
        }

        // Captured so the task writes to the file chosen now even if a later call reassigns
        // logFile; secretKey and iv, by contrast, are read when the task runs.
        final File target = this.logFile;
        handler.post(new Runnable() {
            @Override
            public void run() {
                DataOutputStream output = null;
                RandomAccessFile randomAccessFile = null;
                FileLock lock = null;
                try {
                    randomAccessFile = new RandomAccessFile(target, StringDecoder._se_v1("").intern());
                    // lock() blocks until a lock on the whole file is held, keeping appends from
                    // other processes apart; the data itself goes through a separate append
                    // stream.
                    lock = randomAccessFile.getChannel().lock();
                    if (lock != null && lock.isValid()) {

                        output = new DataOutputStream(new FileOutputStream(target, true));

                        //生成密钥的摘要
                        byte[] digest = CryptTools.digest(StringDecoder._se_v1("").intern(), secretKey.getEncoded());

                        //生成msg的密文
                        byte[] cipherMsg = CryptTools.encrypt(StringDecoder._se_v1("").intern(), secretKey, iv, msg.getBytes());

                        // Record layout is type byte 112, the key digest, a 4-byte big-endian
                        // length, then the ciphertext; a 48-byte ciphertext gives length bytes 00
                        // 00 00 30.
                        int length = cipherMsg.length;

                        //写入类型、摘要、数据长度和密文
                        output.write(112);
                        output.write(digest);
                        output.writeInt(length);
                        output.write(cipherMsg);
                    }
                } catch (Throwable e) {
                    // On failure the message is printed in plain text, after a prefix, to standard
                    // output.
                    System.out.println(StringDecoder._se_v1("").intern() + msg);
                    e.printStackTrace();
                } finally {
                    // The stream is flushed and closed before the lock is released, so the
                    // appended bytes are complete while other writers are still held off.
                    if (output != null) {
                        try {
                            output.flush();
                            output.close();
                        } catch (IOException ignored) {
                        }
                    }

                    if (lock != null && lock.isValid()) {
                        try {
                            lock.release();
                        } catch (IOException ignored) {
                        }
                    }

                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });

    }

    /**
     * Queues a key record on handler, so handler, secretKey and iv must be set first. The record
     * is type byte 0, the 16 IV bytes, a 4-byte length, then the secret key encrypted with a
     * public key built from constant strings.
     */
    private void writeKeyHeader(final File target) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DataOutputStream output = null;
                RandomAccessFile randomAccessFile = null;
                FileLock lock = null;
                try {
                    randomAccessFile = new RandomAccessFile(target, StringDecoder._se_v1("").intern());
                    lock = randomAccessFile.getChannel().lock();
                    if (lock == null || !lock.isValid()) {
                        // Returning here still runs the finally block, which closes the file.
                        return;
                    }

                    output = new DataOutputStream(new FileOutputStream(target, true));

                    // Encrypt secretKey with the public key
                    PublicKey publicKey = CryptTools.parsePublicKey(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern());
                    byte[] cipherKey = CryptTools.encrypt(StringDecoder._se_v1("").intern(),
                            publicKey, secretKey.getEncoded());

                    int length = cipherKey.length;

                    //写入类型、IV、数据长度和加密后的密钥
                    output.write(0);
                    output.write(iv.getIV());
                    output.writeInt(length);
                    output.write(cipherKey);

                } catch (Throwable e) {
                    System.out.println(StringDecoder._se_v1("").intern());
                    e.printStackTrace();
                } finally {
                    if (output != null) {
                        try {
                            output.flush();
                            output.close();
                        } catch (IOException ignored) {
                        }
                    }

                    if (lock != null && lock.isValid()) {
                        try {
                            lock.release();
                        } catch (IOException ignored) {
                        }
                    }

                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
    }
}
