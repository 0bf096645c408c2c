/*
 * Reads an encrypted file from external storage and returns its decrypted text. buildFilePath
 * creates a directory under GtcProvider.getSdcardPath() when needed and names the file after the
 * package name plus a suffix. readEncodedFile copies the whole file into memory, decrypts it in
 * one call to CipherUtils.decrypt, and decodes the bytes with the charset named by a StringDecoder
 * value. A read, decrypt or charset failure is logged through GtcLog.fileError and returns null.
 */
package com.getui.gtc.storage;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.i.crypto.CipherUtils;
import com.getui.gtc.logging.GtcLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public final class FileStore {

    public static String readEncodedFile(Context context) {
        String text = null;

        // buildFilePath runs twice, once here and once when the stream opens. If the file is
        // missing, nothing is opened and null is returned.
        if (new File(buildFilePath(context)).exists()) {
            FileInputStream fis = null;
            ByteArrayOutputStream os = null;
            byte[] buffer = new byte[1024];
            int len;
            try {
                fis = new FileInputStream(buildFilePath(context));
                os = new ByteArrayOutputStream();
                // read returns -1 at end of stream, and only len bytes are copied each time, so a
                // 2500-byte file is collected as 1024, 1024 and 452 bytes.
                while ((len = fis.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                byte[] encodedByte = os.toByteArray();
                byte[] decrypted = CipherUtils.decrypt(encodedByte);
                text = new String(decrypted, StringDecoder._se_v1("").intern());

            } catch (Exception e) {
                GtcLog.fileError(e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        GtcLog.fileError(e);
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (Exception e) {
                        GtcLog.fileError(e);
                    }
                }
            }
        }
        return text;
    }

    private static String buildFilePath(Context context) {
        String path = null;
        if (context != null) {
            File dir = new File(GtcProvider.getSdcardPath() + StringDecoder._se_v1("").intern());
            if (!dir.exists()) {
                // The result of mkdirs is ignored; if it fails, the file check in readEncodedFile
                // finds nothing and null is returned.
                dir.mkdirs();
            }
            // For package com.example.app the path is the directory, a separator, then
            // com.example.app followed by the suffix.
            path = dir.getAbsolutePath() + File.separator + context.getPackageName()
                    + StringDecoder._se_v1("").intern();
        }
        return path;
    }
}
