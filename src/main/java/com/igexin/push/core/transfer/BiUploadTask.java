/*
 * Uploads a BI data blob as a JSON request body and records a successful reply. Each constructor
 * sets the URL and calls buildPayload. That method puts a fixed field, the type, PushGlobals.appId
 * and the encoded data into the body. onSuccess parses the reply and checks its result field. In
 * mode 10 it then clears FileStore data, and when saveToDb is set it also updates a database row
 * and saves the upload time.
 */
package com.igexin.push.core.transfer;

import android.content.ContentValues;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.codec.AddressParser;
import com.igexin.codec.AsyncExecutor;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.DbHolder;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.cache.SqlPushStore;
import com.igexin.push.core.cache.StoreSaveTask;
import com.igexin.push.check.FileStore;
import com.igexin.push.data.PushDataStore;
import com.igexin.push.http.HttpRequest;

import org.json.JSONObject;

public final class BiUploadTask extends HttpRequest {

  public static final String EMPTY = "";
  /**
   * Starts false. While it is false, onSuccess skips the database update and the upload-time save.
   */
  private boolean saveToDb = false;

  /**
   * A value of 10 makes a successful reply also clear FileStore data. Only the public constructor
   * sets it.
   */
  private int uploadMode;

  /**
   * Set only after the reply carries the expected result value, and never reset by this class.
   */
  public boolean uploadSuccess;

  public BiUploadTask(String biUrl, byte[] biData) {
    super(biUrl);
    this.uploadMode = 10;
    buildPayload(biData, 10);
  }

  /**
   * This constructor leaves uploadMode at 0, so a success does not clear FileStore data. Its URL
   * comes from SDKUrlConfig.
   */
  private BiUploadTask(byte[] biData, int i) {
    super(SDKUrlConfig.getBiUploadServiceUrl());
    buildPayload(biData, i);
  }

  private void buildPayload(byte[] biData, int biType) {
    JSONObject requestPayload = new JSONObject();
    try {
      requestPayload.put(StringDecryptor._se_v1("").intern(),
              StringDecryptor._se_v1("").intern());
      requestPayload.put(StringDecryptor._se_v1("").intern(),
              String.valueOf(biType));
      requestPayload.put(StringDecryptor._se_v1("").intern(),
              PushGlobals.appId);
      requestPayload.put(StringDecryptor._se_v1("").intern(),
              new String(AddressParser.encodeBytes(biData), StringDecryptor._se_v1("").intern()));
      // Any exception while building the payload leaves requestBody as it was. getBytes uses the
      // platform default charset.
      this.requestBody = requestPayload.toString().getBytes();
    } catch (Exception ignored) {
    }
  }

  @Override
  public final int getType() {
    return 0;
  }

  @Override
  public final void onSuccess(byte[] body) {
    try {
      String replyStr = new String(body);
      JSONObject jsonObject = new JSONObject(replyStr);
      String resultKey = StringDecryptor._se_v1("").intern();
      // A reply without the result key, or with any other result value, returns quietly and leaves
      // uploadSuccess false.
      if (!jsonObject.has(resultKey)) {
        return;
      }
      String result = jsonObject.getString(resultKey);
      if (!StringDecryptor._se_v1("").intern().equals(result)) {
        return;
      }
      uploadSuccess = true;

      if (uploadMode == 10) {
        FileStore.clearStoredData();
      }
      if (saveToDb) {
        ContentValues cv = new ContentValues();
        String[] whereColumns = new String[1];
        // The assignment inside the call also stores the key in whereColumns[0], so the same name
        // serves as both the updated column and the where column.
        cv.put(whereColumns[0] = StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern());
        PushDataStore dataStore = DbHolder.InstanceHolder.getInstance().pushDataStore;
        String[] whereArgs = {StringDecryptor._se_v1("").intern()};
        dataStore.update(StringDecryptor._se_v1("").intern(),
                cv, whereColumns, whereArgs);
        SqlPushStore store = SqlPushStore.getInstance();
        long now = System.currentTimeMillis();
        // Persist the time in the background only when it changed
        if (PushGlobals.biUploadTime != now) {
          PushGlobals.biUploadTime = now;
          AsyncExecutor.getInstance().execute(new StoreSaveTask(store), false, true);
        }
      }
    } catch (Throwable throwable) {
      // Any failure, including a JSON parse error on a malformed reply, reaches the caller
      // unwrapped.
      throw sneakyThrow(throwable);
    }
  }

  // Rethrows any throwable, checked or not, without wrapping it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
