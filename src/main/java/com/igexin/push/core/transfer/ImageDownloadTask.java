/*
 * Downloads an image, decodes it as a bitmap and writes it as a PNG under
 * PushGlobals.imageDirPath. The file path is then stored on the action bean and the callback is
 * notified. The target type picks the field: icon sets payload, banner sets signature, and other
 * types set neither. Decoding and file errors end in onFailure, which tells the callback the
 * download failed.
 */
package com.igexin.push.core.transfer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.bean.PushSettings;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.http.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;

public final class ImageDownloadTask extends HttpRequest {
  private static final String emptyString = "";

  public static final int ACTION_ID = 65557;
  public static final int TARGET_TYPE_ICON = 2;
  public static final int TARGET_TYPE_BANNER = 8;


  private DownloadCallback callback;
  private BaseActionBean actionBean;
  private String tag;
  private String fileName;
  private int targetType;

  public ImageDownloadTask(String url, String fileName, String tag, BaseActionBean actionBean, int targetType, DownloadCallback callback) {
    super(url);
    this.actionBean = actionBean;
    this.tag = tag;
    this.targetType = targetType;
    this.callback = callback;
    this.fileName = fileName;
    useCache = false;
  }

  @Override
  public final int getType() {
    return ACTION_ID;
  }

  @Override
  public final void onFailure(Exception exception) {
    if (callback != null) {
      callback.onDownloadFailed();
    }
  }

  @Override
  public final void onSuccess(byte[] response) {
    success = false;
    try {
      // Two substrings are stripped from the name before it becomes part of the file path.
      fileName = fileName.replace(StringDecryptor._se_v1("").intern(), emptyString).replace(StringDecryptor._se_v1("").intern(), emptyString);

      File filePath = new File(PushGlobals.imageDirPath);
      if (!filePath.exists()) {
        filePath.mkdirs();
      }
      // The path is plain concatenation, so imageDirPath must end with a separator for the file to
      // land inside that directory.
      String ff = PushGlobals.imageDirPath + fileName + StringDecryptor._se_v1("").intern();
      // The file is created before decoding, so a response that does not decode still leaves an
      // empty file at this path.
      FileOutputStream outputStream = new FileOutputStream(ff);
      Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
      Bitmap bitmap = BitmapFactory.decodeByteArray(response, 0, response.length);
      if (bitmap != null) {
        // The quality value has no effect for lossless PNG. recycle frees the pixel memory once
        // the data is written.
        bitmap.compress(format, 100, outputStream);
        outputStream.close();
        bitmap.recycle();

        switch (targetType) {
          case TARGET_TYPE_ICON:
            ((PushSettings) actionBean).payload = ff;
            break;
          case TARGET_TYPE_BANNER:
            ((PushSettings) actionBean).signature = ff;
            break;
        }

        success = true;
      } else {
        outputStream.close();
        success = false;
      }

      if (callback != null) {
        if (success) {
          callback.onDownloaded(actionBean);
        } else {
          new Exception(StringDecryptor._se_v1("").intern());
          callback.onDownloadFailed();
        }

      }
    } catch (Exception e) {
      // Exceptions thrown by the callback itself are caught here as well, so onDownloadFailed can
      // follow onDownloaded.
      onFailure(e);
    }
  }

  private void setTargetPath(String path) {
    switch (targetType) {
      case TARGET_TYPE_ICON:
        ((PushSettings) actionBean).payload = path;
        break;
      case TARGET_TYPE_BANNER:
        ((PushSettings) actionBean).signature = path;
        break;
    }
  }

  private static void ensureImageDir() {
    File file = new File(PushGlobals.imageDirPath);
    if (!file.exists()) {
      file.mkdirs();
    }
  }
}
