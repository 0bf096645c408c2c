/*
 * File helpers for hashing a file's contents into hex, closing streams without throwing, and
 * deleting a file or directory tree. hashFile streams the file through MessageDigest and formats
 * the result with ByteBuilder.toHex. It logs failures through UpdateLog instead of throwing them.
 * closeQuietly and deleteRecursively stand alone.
 */
package com.huawei.updatesdk.lookup;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.updatesdk.log.UpdateLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class FileUtils
{
  /**
   * Returns null for an empty path, for an empty file, or after any caught failure. Otherwise, for
   * example, a 16-byte digest becomes 32 characters.
   */
  public static String hashFile(String filePath, String algorithm)
  {
    String closeError = Hb3d0e95d._se_v1("").intern();
    String tag = Hb3d0e95d._se_v1("").intern();
    if (TextUtils.isEmpty(filePath))
      return null;
    String hash = null;
    FileInputStream localFileInputStream = null;
    try
    {
      // An unknown algorithm name fails here with NoSuchAlgorithmException, before the file is
      // opened.
      MessageDigest localMessageDigest = MessageDigest.getInstance(algorithm);
      localFileInputStream = new FileInputStream(filePath);
      byte[] arrayOfByte = new byte[1024];
      long total = 0L;
      while (true)
      {
        // Reads in 1024-byte chunks and feeds only the bytes actually read to the digest.
        int read = localFileInputStream.read(arrayOfByte);
        if (read == -1)
          break;
        localMessageDigest.update(arrayOfByte, 0, read);
        total += read;
      }
      // an empty file yields no digest
      if (total > 0L)
        hash = ByteBuilder.toHex(localMessageDigest.digest());
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
    {
      UpdateLog.error(tag, Hb3d0e95d._se_v1("").intern(), localNoSuchAlgorithmException);
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      UpdateLog.error(tag, Hb3d0e95d._se_v1("").intern(), localFileNotFoundException);
    }
    catch (IOException localIOException)
    {
      UpdateLog.error(tag, Hb3d0e95d._se_v1("").intern(), localIOException);
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      UpdateLog.error(tag, Hb3d0e95d._se_v1("").intern(), localIllegalArgumentException);
    }
    catch (IndexOutOfBoundsException localIndexOutOfBoundsException)
    {
      UpdateLog.error(tag, Hb3d0e95d._se_v1("").intern(), localIndexOutOfBoundsException);
    }
    finally
    {
      // Closing in finally releases the stream both on success and after every caught error. A
      // close failure is only logged and does not change the returned hash.
      if (localFileInputStream != null)
      {
        try
        {
          localFileInputStream.close();
        }
        catch (IOException localIOException2)
        {
          UpdateLog.warn(tag, closeError);
        }
      }
    }
    return hash;
  }

  public static void closeQuietly(Closeable paramCloseable)
  {
    if (paramCloseable == null)
      return;
    try
    {
      // An IOException from close is logged and swallowed, so callers never see it.
      paramCloseable.close();
    }
    catch (IOException localIOException)
    {
      UpdateLog.error(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern(), localIOException);
    }
  }

  public static boolean deleteRecursively(File paramFile)
  {
    // A null or missing path counts as already deleted and returns true.
    if ((paramFile == null) || (!paramFile.exists()))
      return true;
    if (paramFile.isFile())
      return paramFile.delete();
    // listFiles returns null on an I/O error, and then the directory delete is tried directly.
    File[] localFileArray = paramFile.listFiles();
    if ((localFileArray != null) && (localFileArray.length > 0))
    {
      // The children's results are ignored. If any child survives, the final delete of the still
      // non-empty directory returns false.
      for (File localFile : localFileArray)
        deleteRecursively(localFile);
    }
    return paramFile.delete();
  }
}
