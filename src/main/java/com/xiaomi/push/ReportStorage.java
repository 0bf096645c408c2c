package com.xiaomi.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.upload.task.UploadManager;

import org.json.JSONArray;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;

/**
 * The stats files on disk (their folders, size limit and key) and the upload of their records.
 * The upload address is the setting {@code xiaomi.server.url}; without it nothing is sent.
 */
public final class ReportStorage {
    public static final String SERVER_URL_PROPERTY = "xiaomi.server.url";

    private ReportStorage() {
    }

    /** The records' AES key (Base64), made once and kept in the app's preferences. */
    public static synchronized String getKey(Context context) {
        String name = Hb3d0e95d._se_v1("").intern();
        String key = context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(name, null);
        if (TextUtils.isEmpty(key)) {
            byte[] raw = new byte[16];
            new SecureRandom().nextBytes(raw);
            key = Base64.encodeToString(raw, Base64.NO_WRAP);
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(name, key).apply();
        }
        return key;
    }

    public static byte[] parseKey(String key) {
        try {
            return Base64.decode(key, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** True while the file is missing or smaller than the configured maximum size. */
    public static boolean hasRoom(Context context, String path) {
        File file = new File(path);
        return !file.exists() || file.length() < UploadManager.getInstance(context).getConfig().maxSize;
    }

    /** Moves the files of one external-files folder into another. */
    public static void moveFiles(Context context, String sourceName, String targetName) {
        File source = context.getExternalFilesDir(sourceName);
        File target = context.getExternalFilesDir(targetName);
        if (source == null || target == null || source.equals(target)) {
            return;
        }
        File[] files = source.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.renameTo(new File(target, file.getName()));
            }
        }
    }

    public static File[] listFiles(Context context, String name) {
        File dir = context.getExternalFilesDir(name);
        return dir == null ? null : dir.listFiles(File::isFile);
    }

    /** Posts the records (a JSON array of their texts) to the stats server. */
    public static boolean submitRecords(Context context, List<String> records) {
        String url = System.getProperty(SERVER_URL_PROPERTY);
        if (TextUtils.isEmpty(url) || records == null || records.isEmpty()) {
            return false;
        }
        JSONArray body = new JSONArray();
        for (String record : records) {
            body.put(record);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            return connection.getResponseCode() / 100 == 2;
        } catch (Exception e) {
            Logger.logError("upload failed", e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
