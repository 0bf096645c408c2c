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
  public static String hashFile(String paramString1, String paramString2)
  {
    String str1 = Hb3d0e95d._se_v1("").intern();
    String str2 = Hb3d0e95d._se_v1("").intern();
    if (TextUtils.isEmpty(paramString1))
      return null;
    String localObject3 = null;
    FileInputStream localFileInputStream = null;
    try
    {
      MessageDigest localMessageDigest = MessageDigest.getInstance(paramString2);
      localFileInputStream = new FileInputStream(paramString1);
      byte[] arrayOfByte = new byte[1024];
      long l = 0L;
      while (true)
      {
        int i = localFileInputStream.read(arrayOfByte);
        if (i == -1)
          break;
        localMessageDigest.update(arrayOfByte, 0, i);
        l += i;
      }
      // an empty file yields no digest
      if (l > 0L)
        localObject3 = ByteBuilder.toHex(localMessageDigest.digest());
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
    {
      UpdateLog.error(str2, Hb3d0e95d._se_v1("").intern(), localNoSuchAlgorithmException);
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      UpdateLog.error(str2, Hb3d0e95d._se_v1("").intern(), localFileNotFoundException);
    }
    catch (IOException localIOException)
    {
      UpdateLog.error(str2, Hb3d0e95d._se_v1("").intern(), localIOException);
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      UpdateLog.error(str2, Hb3d0e95d._se_v1("").intern(), localIllegalArgumentException);
    }
    catch (IndexOutOfBoundsException localIndexOutOfBoundsException)
    {
      UpdateLog.error(str2, Hb3d0e95d._se_v1("").intern(), localIndexOutOfBoundsException);
    }
    finally
    {
      if (localFileInputStream != null)
      {
        try
        {
          localFileInputStream.close();
        }
        catch (IOException localIOException2)
        {
          UpdateLog.warn(str2, str1);
        }
      }
    }
    return localObject3;
  }

  public static void closeQuietly(Closeable paramCloseable)
  {
    if (paramCloseable == null)
      return;
    try
    {
      paramCloseable.close();
    }
    catch (IOException localIOException)
    {
      UpdateLog.error(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern(), localIOException);
    }
  }

  public static boolean deleteRecursively(File paramFile)
  {
    if ((paramFile == null) || (!paramFile.exists()))
      return true;
    if (paramFile.isFile())
      return paramFile.delete();
    File[] localFileArray = paramFile.listFiles();
    if ((localFileArray != null) && (localFileArray.length > 0))
    {
      for (File localFile : localFileArray)
        deleteRecursively(localFile);
    }
    return paramFile.delete();
  }
}
