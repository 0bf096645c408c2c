/*
 * Static helpers for text and streams. classify maps a value to one of four results by exact
 * match, falling back to a substring search in a second text. readStreamToString decodes a stream
 * with a given encoding and copies it through a 4096-char buffer into a String. normalizePath
 * strips leading slashes and adds a fixed prefix, which normalizeKeys applies to every map key;
 * closeQuietly closes and logs instead of throwing.
 */
package unnamed;

import android.util.Log;

import apkmanager.stringen.v1.Hb3d0e95d;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public final class StreamUtil {

  /**
   * Matches {@code value} exactly first, then looks for the same entries inside {@code text}.
   */
  public static MatchResult classify(String value, String text) {
    // A null value skips the exact match and goes straight to the text search.
    if (value != null) {
      int index = -1;
      // The hash code narrows the candidate before the exact comparison.
      switch (value.hashCode()) {
        case 2155:
          if (value.equals(Hb3d0e95d._se_v1("").intern())) {
            index = 0;
          }
          break;
        case 2177:
          if (value.equals(Hb3d0e95d._se_v1("").intern())) {
            index = 1;
          }
          break;
        case 2627:
          if (value.equals(Hb3d0e95d._se_v1("").intern())) {
            index = 2;
          }
          break;
        case 2644:
          if (value.equals(Hb3d0e95d._se_v1("").intern())) {
            index = 3;
          }
          break;
        default:
          break;
      }
      switch (index) {
        case 0:
          return MatchResult.FIRST_MATCH;
        case 1:
          return MatchResult.SECOND_MATCH;
        case 2:
          return MatchResult.THIRD_MATCH;
        case 3:
          return MatchResult.FOURTH_MATCH;
        default:
          break;
      }
    }
    // The substring checks run in a fixed order, so text containing several entries yields the
    // earliest one checked.
    if (text != null) {
      if (text.contains(Hb3d0e95d._se_v1("").intern()))
        return MatchResult.FIRST_MATCH;
      if (text.contains(Hb3d0e95d._se_v1("").intern()))
        return MatchResult.SECOND_MATCH;
      if (text.contains(Hb3d0e95d._se_v1("").intern()))
        return MatchResult.THIRD_MATCH;
      if (text.contains(Hb3d0e95d._se_v1("").intern()))
        return MatchResult.FOURTH_MATCH;
    }
    // Returned when both arguments are null or nothing matched.
    return MatchResult.NO_MATCH;
  }

  public static String readStreamToString(InputStream is, String encoding)
      throws UnsupportedEncodingException, IOException {
    final StringWriter sw = new StringWriter();
    // The reader wrapping the stream is not closed here, so the caller still owns the stream; an
    // unknown encoding name throws UnsupportedEncodingException before anything is read.
    copyReader(new InputStreamReader(is, encoding), sw);
    return sw.toString();
  }

  public static String normalizePath(String path) {
    int len = path.length();
    int start = 0;
    if (len > 0) {
      // Skip leading slashes before adding the prefix.
      while (start < len && path.charAt(start) == '/') {
        start++;
      }
    }
    return Hb3d0e95d._se_v1("").intern() + path.substring(start);
  }

  public static Map<String, String> normalizeKeys(Map<String, String> headers) {
    Map<String, String> normalized = new HashMap<>();
    for (Map.Entry<String, String> entry : headers.entrySet()) {
      // Keys that become equal after normalization collide, and the value seen last in the input
      // map's iteration order wins.
      normalized.put(normalizePath(entry.getKey()), entry.getValue());
    }
    return normalized;
  }

  public static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException ignored) {
        // The exception is swallowed and its details are not logged.
        Log.e(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
      }
    }
  }

  public static void copyReader(final Reader input, final Writer output) throws IOException {
    char[] buffer = new char[4096];
    copyWithBuffer(input, output, buffer);
  }

  public static void copyWithBuffer(final Reader in, final Writer out, final char[] buffer)
      throws IOException {

    int read;
    // read returns -1 only at end of input; each pass writes just the count read, so a short final
    // chunk is copied exactly. Neither stream is flushed or closed here.
    while (-1 != (read = in.read(buffer))) {
      out.write(buffer, 0, read);
    }
  }
}
