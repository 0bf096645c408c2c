/*
 * Converts content and document Uris into filesystem paths and copies Uri content into the app
 * cache. getFullPath resolves pre-R download document Uris by matching the document id against
 * fixed forms. Other Uris are resolved by splitting the tree document id into a volume id and a
 * relative path. The volume id is mapped to a mount path through reflective StorageManager calls,
 * and the relative path is joined onto it. copyUriToCache names its copy after getDataColumn's
 * result, refuses names that leave the cache directory and returns a CachedFileInfo built from the
 * file on disk; several methods log failures and return null or false instead of throwing.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.util.Log;
import android.webkit.MimeTypeMap;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class UriFileUtils {

  /**
   * 清理应用缓存目录的文件
   */
  public static boolean clearCache(Context context) {
    // Only direct children are deleted and each delete result is ignored; File.delete does not
    // remove a non-empty directory, so nested content can remain. True is returned even when
    // deletions fail, and false only when an exception is thrown.
    try {
      File cacheDir = new File(context.getCacheDir() + Hb3d0e95d._se_v1("").intern());
      File[] children = cacheDir.listFiles();
      if (children!=null) {
        for (File file:children) {
          file.delete();
        }
      }
      return true;
    }
    catch (Exception e) {
      Log.e(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + e.toString());
      return false;
    }
  }

  /**
   * Reads the path of the given volume object by reflection; returns null on failure.
   */
  public static String invokeVolumePath(Class<?> volumeClass, Object volume) {
    try {
      // Below API R the path comes from a method returning String; from R on, a method returning
      // File is called and its path used. A null File or any reflection failure gives null.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
        Method pathMethod = volumeClass.getMethod(Hb3d0e95d._se_v1("").intern());
        return (String) pathMethod.invoke(volume);
      }

      // Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
      Method fileMethod = volumeClass.getMethod(Hb3d0e95d._se_v1("").intern());
      File result = (File) fileMethod.invoke(volume);
      if (result != null) {
        return result.getPath();
      }
    }
    catch (Exception ex) {
      // Nothing we can do...
    }
    return null;
  }

  /**
   * Returns the second part of the tree document id of the given Uri,
   * or {@link File#separator} if there is none.
   *
   * @param treeUri the SAF Uri.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public static String getTreeDocumentPath(Uri treeUri) {
    // The split has no limit, so with several delimiter matches only element 1 is returned and
    // later parts are dropped; with no match the length is 1 and the separator fallback applies.
    final String[] split = DocumentsContract.getTreeDocumentId(treeUri)
      .split(Hb3d0e95d._se_v1("").intern());
    if (split.length >= 2 && split[1] != null) {
      return split[1];
    }

    return File.separator;
  }

  public static String getDataColumn(Uri uri, Context context) {
    String column = Hb3d0e95d._se_v1("").intern();
    String value=null;
    try {
      // The single column is queried only when the scheme equals a fixed value. If the scheme
      // differs, or no row or value is found, the text after the last '/' of the Uri path is used,
      // so "/a/b/c.txt" gives "c.txt". A null scheme or path throws, is logged, and null is
      // returned.
      if (uri.getScheme().equals(Hb3d0e95d._se_v1("").intern())) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[] { column }, null, null, null)) {
          if (null != cursor && cursor.moveToFirst()) {
            value = cursor.getString(cursor.getColumnIndexOrThrow(column));
          }
        }
      }
      if(value==null){
        value = uri.getPath();
        int cut = value.lastIndexOf('/');
        if (cut != -1) {
          value =value.substring(cut + 1);
        }
      }
    }
    catch (Exception e){
      Log.e(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + e.toString());
    }
    return value;
  }

  public static String getFullPath(Uri uri, Context context) {
    if(uri==null)return null;
    // Before API R, a downloads-authority Uri is resolved from its document id in one of three
    // ways. One exact id maps to the public downloads directory. An id matching a pattern has
    // getDataColumn's name appended to that directory. An id with a fixed prefix yields the text
    // after the first delimiter. Any other id gives null.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && isDownloadsUri(uri)) {
      final String uriId = DocumentsContract.getDocumentId(uri);
      final String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();

      if (uriId.equals(Hb3d0e95d._se_v1("").intern())) {
        return rootPath;
      }
      else if (uriId.matches(Hb3d0e95d._se_v1("").intern())) {

        String filename = getDataColumn(uri, context);
        return rootPath + Hb3d0e95d._se_v1("").intern() + filename;
      }
      else if (uriId.startsWith(Hb3d0e95d._se_v1("").intern())) {
        return uriId.split(Hb3d0e95d._se_v1("").intern())[1];
      }
      else {
        return null;
      }
    }

    // Find the volume path first if possible
    String volumePathCandidate = getVolumePathForId(getVolumeId(uri), context);

    new CachedFileInfo.Builder();

    // An unresolved volume yields the root separator rather than null.
    if (volumePathCandidate == null) {
      return File.separator;
    }

    // Trailing separators are trimmed from both parts so exactly one separator joins them. For
    // example, "/mnt/vol/" plus "Music/" gives "/mnt/vol/Music". A document path that is just the
    // separator trims to empty, so "/mnt/vol" alone is returned.
    if (volumePathCandidate.endsWith(File.separator)) {
      volumePathCandidate = volumePathCandidate.substring(0, volumePathCandidate.length() - 1);
    }

    String documentPath = getTreeDocumentPath(uri);
    if (documentPath.endsWith(File.separator)) {
      documentPath = documentPath.substring(0, documentPath.length() - 1);
    }
    if (documentPath.length() > 0) {
      if (documentPath.startsWith(File.separator)) {
        return volumePathCandidate + documentPath;
      }
      else {
        return volumePathCandidate + File.separator + documentPath;
      }
    }
    else {
      return volumePathCandidate;
    }
  }

  public static String[] getMimeTypes(ArrayList<String> extensions) {
    // Null comes back only for null or empty input; unknown extensions are logged and dropped, so
    // the array can be empty, or shorter than the input.
    if (extensions == null || extensions.isEmpty()) {
      return null;
    }

    // Create the MIME type array
    List<String> mimeTypes = new ArrayList<>();
    for (int i = 0; i < extensions.size(); i++) {
      String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensions.get(i));
      if (mimeType == null) {
        Log.w(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + extensions.get(i) + Hb3d0e95d._se_v1("").intern());
      }
      else {
        mimeTypes.add(mimeType);
      }
    }
    Log.d(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + mimeTypes);
    return mimeTypes.toArray(new String[0]);
  }

  /**
   * Returns the first part of the tree document id of the given Uri, or null if there is none.
   *
   * @param treeUri the SAF Uri.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public static String getVolumeId(Uri treeUri) {
    final String[] split = DocumentsContract.getTreeDocumentId(treeUri)
      .split(Hb3d0e95d._se_v1("").intern());
    // Java's split drops trailing empty strings, so an id made only of delimiter matches gives no
    // elements and null here; otherwise element 0 is returned.
    if (split.length > 0) {
      return split[0];
    }

    return null;
  }


  /**
   * Looks up the path of the storage volume matching the given id.
   *
   * @param volumeId  the ID to map to a filesystem path.
   * @param context   the Context to use.
   *
   * @return the volume path, or null if no volume matches or the lookup fails.
   */
  @SuppressLint("ObsoleteSdkInt")
  public static String getVolumePathForId(String volumeId, Context context) {
    try {
      // Volume access is reflective: one class is loaded by name and three methods are looked up
      // before iterating. A missing class or method, or any failed invocation, makes the whole
      // lookup return null.
      StorageManager storageManager = (StorageManager) context.getSystemService(Hb3d0e95d._se_v1("").intern());

      Class<?> volumeClass = Class.forName(Hb3d0e95d._se_v1("").intern());
      Method listMethod = storageManager.getClass().getMethod(Hb3d0e95d._se_v1("").intern());
      Method idMethod = volumeClass.getMethod(Hb3d0e95d._se_v1("").intern());
      Method flagMethod = volumeClass.getMethod(Hb3d0e95d._se_v1("").intern());
      Object result = listMethod.invoke(storageManager);
      if(result == null)
        return null;

      final int length = Array.getLength(result);
      for(int i = 0; i < length; i++) {
        Object volume  = Array.get(result, i);
        String currentVolumeId = (String) idMethod.invoke(volume);
        Boolean flag = (Boolean) flagMethod.invoke(volume);

        // A volume whose boolean flag is true matches when volumeId equals a fixed id, whatever
        // that volume's own id is; otherwise the volume's own id must equal volumeId. The first
        // match in list order wins, and a null volumeId never matches.
        if(Boolean.TRUE.equals(flag) && Hb3d0e95d._se_v1("").intern().equals(volumeId))
          return invokeVolumePath(volumeClass, volume);

        if(currentVolumeId != null && currentVolumeId.equals(volumeId))
          return invokeVolumePath(volumeClass, volume);
      }
      // not found.
      return null;
    }
    catch (Exception ex) {
      return null;
    }
  }


  /**
   * Checks the authority of the given Uri.
   *
   * @param uri The Uri to check.
   */
  public static boolean isDownloadsUri(Uri uri) {
    String authority = uri.getAuthority();
    // The fixed string is the receiver of equals, so a Uri with no authority gives false rather
    // than throwing.
    return Hb3d0e95d._se_v1("").intern().equals(authority);
  }

  public static void readFileBytes(File f, CachedFileInfo.Builder fe){
    String tag = Hb3d0e95d._se_v1("").intern();
    try {
      // The buffer is sized from f.length() and filled by one read call. After a
      // FileNotFoundException or IOException the buffer is still passed to setData and may hold
      // zeros.
      int len = (int) f.length();
      byte[] filebuf = new byte[len];
      try {
        BufferedInputStream buf = new BufferedInputStream(new FileInputStream(f));
        buf.read(filebuf, 0, len);
        buf.close();
      }
      catch (FileNotFoundException e) {
        Log.e(tag, Hb3d0e95d._se_v1("").intern()+e.getMessage(),null);
      }
      catch (IOException e) {
        Log.e(tag, Hb3d0e95d._se_v1("").intern()+e.getMessage(),null);
        }
      fe.setData(filebuf);
    }
    catch (Exception e) {
      Log.e(tag, Hb3d0e95d._se_v1("").intern() + e.toString() + Hb3d0e95d._se_v1("").intern());
    }
  }
  public static CachedFileInfo copyUriToCache(Context ctx, Uri src, boolean readContent) {
    String tag = Hb3d0e95d._se_v1("").intern();
    String hint=Hb3d0e95d._se_v1("").intern()+src.toString();
    Log.i(tag,hint);
    CachedFileInfo.Builder fe=new CachedFileInfo.Builder();
    String name=UriFileUtils.getDataColumn(src, ctx);
    // The target is the cache directory plus a fixed string plus the display name, or the current
    // millisecond timestamp when no name was found.
    String targetpath=ctx.getCacheDir().getAbsolutePath() + Hb3d0e95d._se_v1("").intern() + (name!=null?name:System.currentTimeMillis());
    File dst = new File(targetpath);
    // The canonical-path check refuses any name that resolves outside the cache directory, for
    // example one with parent-directory segments, before anything is written.
    if (!isInsideDirectory(ctx.getCacheDir(), dst)) {
      return null;
    }
    // An existing file with that name is reused without copying again, so a different Uri with the
    // same name gets the earlier contents.
    if(!dst.exists()) {
      dst.getParentFile()
        .mkdirs();
      FileOutputStream out = null;
      try {
        out = new FileOutputStream(targetpath);
        try {
          final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(out);
          InputStream inputStream = ctx.getContentResolver()
            .openInputStream(src);
          final byte[] b = new byte[8192];
          int read;
          // Copies in 8192-byte chunks until read returns -1.
          while ((read = inputStream.read(b)) >= 0) {
            bufferedOutputStream.write(b, 0, read);
          }
          bufferedOutputStream.flush();
          inputStream.close();
        }
        finally {
          // Being in finally, the descriptor sync forces written bytes to the device even when the
          // copy throws, and it happens before the stream is closed.
          out.getFD()
            .sync();
        }
        out.close();
      }
      catch (Exception e) {
        // Any failure deletes the partial file and returns null; the NullPointerException case
        // covers out never having been opened.
        dst.delete();
        try {
          out.close();
        }
        catch (IOException | NullPointerException closeError) {
          Log.e(tag, Hb3d0e95d._se_v1("").intern() + e.getMessage(), null);
          return null;
        }
        Log.e(tag, Hb3d0e95d._se_v1("").intern() + e.getMessage(), null);
        return null;
      }
    }
    Log.d(tag, Hb3d0e95d._se_v1("").intern() + targetpath);
    if(readContent){
      readFileBytes(dst,fe);
    }
    // The size is read back from the file on disk, so it also holds for a reused file; the name
    // can be null when getDataColumn found none.
    fe.setFilePath(targetpath).setFileName(name).setUri(src).setFileSize(Long.parseLong(String.valueOf(dst.length())));
    return fe.build();
  }

  private static boolean isInsideDirectory(File dir, File file) {
    try {
      String dirPath = dir.getCanonicalPath();
      String filePath = file.getCanonicalPath();
      // Appending a separator stops a sibling such as "/cache2/x" from matching "/cache", and the
      // directory itself does not count as inside it. Canonical paths resolve ".." segments and
      // symbolic links, and an IOException counts as outside.
      return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
    }
    catch (IOException e) {
      return false;
    }
  }
}
