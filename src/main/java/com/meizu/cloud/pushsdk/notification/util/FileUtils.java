/*
 * Static helpers that copy a directory tree, delete files and whole folders, and filter a
 * directory's entries by a number taken from each entry name. copyFolder and deleteFolder both
 * walk subdirectories by calling themselves. deleteFolder passes regular files to deleteFile and
 * stops at the first failure. Both delete methods refuse any path that contains the string from
 * Hb3d0e95d. The class keeps no state between calls.
 */
package com.meizu.cloud.pushsdk.notification.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {

    /**
     * Copies each regular file under oldPath into newPath and recurses into subdirectories. If
     * oldPath is missing, list() returns null and the exception ends the copy. Every exception is
     * caught and printed, so a failure partway through leaves only part of the tree copied.
     */
    public static void copyFolder(String oldPath, String newPath) {
        try {
            File newfile = new File(newPath);
            newfile.mkdirs();
            File file = new File(oldPath);
            String[] childFiles = file.list();
            for (String fileName : childFiles) {
                // Joins the separator only when oldPath lacks a trailing one, so both "a/" and "a"
                // give "a/x".
                if (oldPath.endsWith(File.separator)) {
                    file = new File(oldPath + fileName);
                } else {
                    file = new File(oldPath + File.separator + fileName);
                }

                if (file.isFile()) {
                    //如果是文件直接复制
                    FileInputStream input = new FileInputStream(file);
                    FileOutputStream output = new FileOutputStream(newPath + Hb3d0e95d._se_v1("").intern() + file.getName());
                    // Uses a 5120-byte buffer. Each pass writes only the len bytes just read, so
                    // the last short chunk is copied exactly.
                    byte[] buffer = new byte[1024 * 5];
                    int len;
                    while ((len = input.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                    }
                    output.flush();
                    output.close();
                    input.close();

                } else if (file.isDirectory()) {
                    //如果是文件夹，递归
                    copyFolder(oldPath + Hb3d0e95d._se_v1("").intern() + fileName, newPath + Hb3d0e95d._se_v1("").intern() + fileName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for a non-empty path that avoids the Hb3d0e95d string, names an existing
     * regular file, and is actually deleted. A directory path returns false.
     */
    public static boolean deleteFile(String path) {
        if (!TextUtils.isEmpty(path) && !path.contains(Hb3d0e95d._se_v1("").intern())) {
            File file = new File(path);
            if (file.isFile() && file.exists()) {
                return file.delete();
            }
        }
        return false;
    }

    public static boolean deleteFolder(String dirname) {
        if (TextUtils.isEmpty(dirname) || dirname.contains(Hb3d0e95d._se_v1("").intern())) {
            return false;
        }
        String dir;
        // Ensures the path ends with exactly one separator before the File is built.
        if (dirname.endsWith(File.separator)) {
            dir = dirname;
        } else {
            dir = dirname + File.separator;
        }
        File file = new File(dir);
        if (!file.exists() || !file.isDirectory()) {
            return false;
        }

        File[] files = file.listFiles();
        // Clears children depth-first and returns false at the first child that fails, keeping any
        // deletions already done.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                boolean temp = deleteFile(files[i].getAbsolutePath());
                if (!temp)
                    return false;
            } else {
                boolean temp = deleteFolder(files[i].getAbsolutePath());
                if (!temp)
                    return false;
            }
        }
        // The directory itself goes last because File.delete removes a directory only once it is
        // empty.
        return file.delete();
    }

    /**
     * Returns an empty array when path is not a directory.
     */
    public static File[] listFilesAfter(final String path, final String time) {
        File file = new File(path);
        File[] lst = new File[0];
        if (file.isDirectory()) {
            lst = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    // String.split treats its argument as a regular expression, and the second
                    // piece of the split name is compared as a number.
                    String arr[] = file.getName().split(Hb3d0e95d._se_v1("").intern());

                    boolean result = true;
                    // An entry is kept when time is greater than that number. With time "200", a
                    // part of "150" is kept and "250" is dropped. A non-numeric part or a name
                    // with fewer than two pieces throws, so result stays true and the entry is
                    // kept.
                    try {
                        long value = Long.valueOf(time);
                        long valueFile = Long.valueOf(arr[1]);
                        result = value > valueFile;
                    } catch (Exception e) {
                        DebugLogger.e(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + e.getMessage());
                    }
                    return result;
                }
            });
        }
        return lst;
    }
}
