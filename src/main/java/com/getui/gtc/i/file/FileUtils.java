/*
 * Provides file helpers to compute a digest string of a file's contents, to delete a file or
 * directory tree, and to delete prefixed files throughout a directory tree. Errors are logged
 * rather than thrown. digestOfFile falls back to its initial default string when it fails.
 */
package com.getui.gtc.i.file;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.getui.gtc.logging.GtcLog;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件操作辅助工具
 */
public final class FileUtils {

  /**
   * 获取文件摘要值
   */
  public static String digestOfFile(String filePath) {
    String result = Hb3d0e95d._se_v1("").intern();
    File file = new File(filePath);
    try {
      MessageDigest digester = null;
      try {
        digester = MessageDigest.getInstance(Hb3d0e95d._se_v1("").intern());
      } catch (NoSuchAlgorithmException e) {
        GtcLog.fileError(e);
        return result;
      }

      if (null != digester) {
        FileInputStream in = new FileInputStream(file);
        byte[] buffer = new byte[10240];
        int read;
        // 读取数据并且更新摘要
        while ((read = in.read(buffer)) > 0) {
          if (read < buffer.length) {
            byte[] tmp = new byte[read];
            System.arraycopy(buffer, 0, tmp, 0, read);
            digester.update(tmp);
          } else {
            digester.update(buffer);
          }
        }
        // 获取最终的摘要
        byte[] digest = digester.digest();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
          // Each digest byte is formatted with the same format string and appended in order.
          sb.append(String.format(Hb3d0e95d._se_v1("").intern(), digest[i]));
        }
        // 获取摘要
        result = sb.toString();
        // Reached only when reading finishes without an exception.
        in.close();
      }
    } catch (Exception e) {
      GtcLog.fileError(e);
    }
    return result;
  }

  /**
   * 删除文件或文件目录
   *
   * @param file 文件或文件夹，不能传入null
   */
  public static void deleteRecursively(File file) {
    try {
      if (file.isFile()) {
        file.delete();
      } else if (file.isDirectory()) {
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
          file.delete();
        } else {
          for (int i = 0; i < files.length; i++) {
            // Children are removed first because File.delete fails on a non-empty directory.
            deleteRecursively(files[i]);
          }
          // Deletion results are ignored, so a failure leaves files behind silently.
          file.delete();
        }
      }
    } catch (Throwable e) {
      GtcLog.error(e);
    }
  }

  /**
   * 遍历删除指定目录下所有前缀的文件
   *
   * @param path 目录路径
   * @param prefix 前缀
   */
  public static void deleteFilesWithPrefix(String path, final String prefix) {
    File dir = new File(path);
    if (!dir.isDirectory()) {
      return;
    }

    File[] files = dir.listFiles(new FileFilter() {
      @Override
      public boolean accept(File pathname) {
        // Directories pass the filter whatever their name, so the loop below can descend into
        // them. This method only empties them of prefixed files and never deletes the directories
        // themselves.
        if (pathname.isDirectory()) {
          return true;
        }
        return pathname.getName().startsWith(prefix);
      }
    });

    if (files != null && files.length > 0) {
      for (File file : files) {
        if (file.isDirectory()) {
          deleteFilesWithPrefix(file.getAbsolutePath(), prefix);
        } else {
          file.delete();
        }
      }
    }
  }
}
