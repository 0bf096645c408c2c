/*
 * Processes a configuration command in three stages. First it refreshes a cache of expiring
 * entries from a version number and a list of "name,seconds" strings, then it flushes the
 * AsyncExecutor. Next, when both a location and a URL list are present, it stores the location and
 * may submit a config request for the second URL. That request is made only when no IDC URL list
 * is stored or its second entry differs, and only if PushGlobals.lastActive is zero or more than
 * two hours old. Finally, any tasks pending in PendingTaskUtil are run, and each stage logs its
 * own exceptions.
 */
package com.igexin.push.core.action.handler;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.igexin.util.log.DebugLog;
import com.igexin.codec.AsyncExecutor;
import com.igexin.push.config.PushConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connection.TransportManager;
import com.igexin.push.connection.cache.CacheEntry;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.transfer.ConfigRequestTask;
import com.igexin.push.net.task.NetworkTask;
import com.igexin.push.util.PendingTaskUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UrlConfigHandler
  extends CmdHandler
{
  /**
   * Log prefix shared by every message in this class, fixed at class load.
   */
  private static final String logTag = PushConfig.LOG_TAG + Hb3d0e95d._se_v1("").intern();
  
  /**
   * Stores the location and decides whether to request the IDC config, using the same rules as the
   * URL block inside handle. Nothing happens unless both the location key and the URL-list key are
   * present.
   */
  private static void applyUrlConfig(JSONObject paramJSONObject)
  {
    String locationKey = Hb3d0e95d._se_v1("").intern();
    if (paramJSONObject.has(locationKey))
    {
      String urlsKey = Hb3d0e95d._se_v1("").intern();
      if (paramJSONObject.has(urlsKey)) {
        try
        {
          SDKUrlConfig.setLocation(paramJSONObject.getString(locationKey));
          StringBuilder localStringBuilder1 = new StringBuilder();
          localStringBuilder1.append(logTag);
          localStringBuilder1.append(Hb3d0e95d._se_v1("").intern());
          localStringBuilder1.append(PushGlobals.location);
          DebugLog.log(localStringBuilder1.toString());
          JSONArray urlArray = paramJSONObject.getJSONArray(urlsKey);
          String[] urls = toUrlArray(urlArray);
          // At least two URLs are required because only index 1 is compared and requested. A
          // one-element array or a null result ends here without any log line.
          if ((urls != null) && (urls.length > 1))
          {
            String[] idcUrls = SDKUrlConfig.getIdcConfigUrl();
            // A request is needed when no IDC list is stored, or when both lists have a second
            // entry and those entries differ. A stored list with one entry, or an equal second
            // entry, counts as current.
            if ((idcUrls == null) || ((idcUrls.length > 1) && (!urls[1].equals(idcUrls[1]))))
            {
              // request the IDC config if it was never requested or the last request is more than two hours old
              if (PushGlobals.lastActive == 0L)
              {
                sendUrlTask(urls[1], urlArray);
                return;
              }
              // Example: with lastActive at 1,000,000 ms, a request goes out only once
              // currentTimeMillis passes 8,200,000 ms, because 7,200,000 ms is two hours.
              if (System.currentTimeMillis() - PushGlobals.lastActive > 7200000L) {
                sendUrlTask(urls[1], urlArray);
                return;
              }
              // Inside the two-hour window only a log line is written.
              StringBuilder localStringBuilder2 = new StringBuilder();
              localStringBuilder2.append(logTag);
              localStringBuilder2.append(Hb3d0e95d._se_v1("").intern());
              DebugLog.log(localStringBuilder2.toString());
              return;
            }
            // Reached when the stored IDC URLs already match, so no request is made.
            StringBuilder localStringBuilder3 = new StringBuilder();
            localStringBuilder3.append(logTag);
            localStringBuilder3.append(Hb3d0e95d._se_v1("").intern());
            DebugLog.log(localStringBuilder3.toString());
            return;
          }
          return;
        }
        catch (Exception localException)
        {
          StringBuilder localStringBuilder4 = new StringBuilder();
          localStringBuilder4.append(logTag);
          localStringBuilder4.append(localException.toString());
          DebugLog.log(localStringBuilder4.toString());
        }
      }
    }
  }
  
  /**
   * Logs the target URL and submits a ConfigRequestTask for it, wrapped in a NetworkTask, to the
   * shared AsyncExecutor, with the whole URL array passed along. Submission errors are logged and
   * dropped, so the caller never sees them.
   */
  private static void sendUrlTask(String url, JSONArray idcArray)
  {
    try
    {
      StringBuilder localStringBuilder = new StringBuilder();
      localStringBuilder.append(logTag);
      localStringBuilder.append(Hb3d0e95d._se_v1("").intern());
      localStringBuilder.append(url);
      DebugLog.log(localStringBuilder.toString());
      AsyncExecutor.getInstance().submit(new NetworkTask(new ConfigRequestTask(url, idcArray)), false, true);
      return;
    }
    catch (Exception localException)
    {
      StringBuilder localStringBuilder1 = new StringBuilder();
      localStringBuilder1.append(logTag);
      localStringBuilder1.append(localException.toString());
      DebugLog.log(localStringBuilder1.toString());
    }
  }
  
  /**
   * Reads a version number and a list of entries from the command. It writes one CacheEntry per
   * well-formed entry into the TransportManager cache, each expiring the given number of seconds
   * from now.
   */
  private static void updateBlockList(JSONObject paramJSONObject)
  {
    // optLong yields 0 when the field is absent or not numeric, so a missing version still sets
    // blockListVersion to 0. Only a negative value leaves it unchanged.
    long l2 = paramJSONObject.optLong(Hb3d0e95d._se_v1("").intern());
    // l1 keeps the version for the log line below, because l2 is reused for each entry's seconds
    // value.
    long l1 = l2;
    if (l2 >= 0L) {
      PushGlobals.blockListVersion = l2;
    }
    List<CacheEntry> localArrayList = new ArrayList<>();
    JSONArray localJSONArray = paramJSONObject.optJSONArray(Hb3d0e95d._se_v1("").intern());
    // Without the list nothing is cached, but the version above has already been stored.
    if (localJSONArray == null) {
      return;
    }
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append(Hb3d0e95d._se_v1("").intern());
    localStringBuilder.append(l1);
    localStringBuilder.append(Hb3d0e95d._se_v1("").intern());
    localStringBuilder.append(localJSONArray.toString());
    DebugLog.log(localStringBuilder.toString());
    int i = 0;
    while (i < localJSONArray.length())
    {
      // each entry has the form "name,seconds"
      String str = localJSONArray.optString(i);
      int j = str.indexOf(',');
      // j > 0 skips strings with no comma or with nothing before it. A trailing comma leaves an
      // empty seconds part, which fails parsing and is skipped.
      if (j > 0)
      {
        String str1 = str.substring(0, j);
        str = str.substring(j + 1);
        long l3 = System.currentTimeMillis();
        try
        {
          l2 = Long.parseLong(str);
          CacheEntry localCacheEntry = new CacheEntry();
          localCacheEntry.key = (Hb3d0e95d._se_v1("").intern() + String.valueOf(str1));
          // Example: the entry "x,60" read at 5,000 ms gives an expireTime of 5,000 + 60 × 1000 =
          // 65,000 ms. The key is a fixed prefix followed by the name.
          localCacheEntry.expireTime = (l3 + l2 * 1000L);
          localArrayList.add(localCacheEntry);
        }
        catch (NumberFormatException localNumberFormatException) {}
      }
      i += 1;
    }
    // Entries are written in one batch after the loop. An empty list is still passed when no entry
    // parsed.
    TransportManager.getInstance().getCache().putAll(localArrayList);
  }
  
  @Override
  public final boolean handle(Object paramObject, JSONObject paramJSONObject)
  {
    String urlsKey = Hb3d0e95d._se_v1("").intern();
    String locationKey = Hb3d0e95d._se_v1("").intern();
    StringBuilder localStringBuilder1 = new StringBuilder();
    localStringBuilder1.append(logTag);
    localStringBuilder1.append(Hb3d0e95d._se_v1("").intern());
    localStringBuilder1.append(paramJSONObject);
    DebugLog.log(localStringBuilder1.toString());
    try
    {
      // The cache update runs before the executor flush, the URL step and the pending-task run. An
      // exception from it skips all three and lands in the outer catch.
      updateBlockList(paramJSONObject);
      AsyncExecutor.getInstance().flush();
      // The URL step has its own try, so a failure there still lets pending tasks run below.
      if ((paramJSONObject.has(locationKey)) && (paramJSONObject.has(urlsKey))) {
        try
        {
          SDKUrlConfig.setLocation(paramJSONObject.getString(locationKey));
          StringBuilder localStringBuilder2 = new StringBuilder();
          localStringBuilder2.append(logTag);
          localStringBuilder2.append(Hb3d0e95d._se_v1("").intern());
          localStringBuilder2.append(PushGlobals.location);
          DebugLog.log(localStringBuilder2.toString());
          JSONArray urlArray = paramJSONObject.getJSONArray(urlsKey);
          String[] urls = toUrlArray(urlArray);
          if ((urls != null) && (urls.length > 1))
          {
            String[] idcUrls = SDKUrlConfig.getIdcConfigUrl();
            // This is the inverse of the request condition in applyUrlConfig. A stored list with
            // at most one entry, or with a second entry equal to the new one, means no request is
            // sent.
            if ((idcUrls != null) && ((idcUrls.length <= 1) || (urls[1].equals(idcUrls[1]))))
            {
              StringBuilder localStringBuilder3 = new StringBuilder();
              localStringBuilder3.append(logTag);
              localStringBuilder3.append(Hb3d0e95d._se_v1("").intern());
              DebugLog.log(localStringBuilder3.toString());
            }
            else if (PushGlobals.lastActive == 0L)
            {
              // A zero lastActive sends the request without the time check.
              sendUrlTask(urls[1], urlArray);
            }
            // at most one IDC config request every two hours
            else if (System.currentTimeMillis() - PushGlobals.lastActive <= 7200000L)
            {
              StringBuilder localStringBuilder4 = new StringBuilder();
              localStringBuilder4.append(logTag);
              localStringBuilder4.append(Hb3d0e95d._se_v1("").intern());
              DebugLog.log(localStringBuilder4.toString());
            }
            else
            {
              sendUrlTask(urls[1], urlArray);
            }
          }
        }
        catch (Exception localException1)
        {
          StringBuilder localStringBuilder5 = new StringBuilder();
          localStringBuilder5.append(logTag);
          localStringBuilder5.append(localException1.toString());
          DebugLog.log(localStringBuilder5.toString());
        }
      }
      // Pending tasks run after the URL step whether or not a config request was submitted.
      if (PendingTaskUtil.hasPending())
      {
        StringBuilder localStringBuilder6 = new StringBuilder();
        localStringBuilder6.append(logTag);
        localStringBuilder6.append(Hb3d0e95d._se_v1("").intern());
        DebugLog.log(localStringBuilder6.toString());
        PendingTaskUtil.runPending();
      }
    }
    catch (Exception localException2)
    {
      StringBuilder localStringBuilder7 = new StringBuilder();
      localStringBuilder7.append(logTag);
      localStringBuilder7.append(localException2.toString());
      DebugLog.log(localStringBuilder7.toString());
    }
    return true;
  }
  
  /**
   * Builds a string array the same length as the JSON array, where each element is a fixed prefix
   * followed by that element's string form. If an exception occurs partway through, it is logged
   * and the partly filled array is returned with null in the unfilled slots. A null result occurs
   * only when reading the length throws, as with a null argument.
   */
  public static String[] toUrlArray(JSONArray paramJSONArray)
  {
    String[] urls = null;
    try
    {
      urls = new String[paramJSONArray.length()];
      int i = 0;
      while (i < paramJSONArray.length())
      {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append(Hb3d0e95d._se_v1("").intern());
        localStringBuilder.append(paramJSONArray.getString(i));
        urls[i] = localStringBuilder.toString();
        i += 1;
      }
    }
    catch (Exception localException)
    {
      StringBuilder localStringBuilder1 = new StringBuilder();
      localStringBuilder1.append(logTag);
      localStringBuilder1.append(Hb3d0e95d._se_v1("").intern());
      localStringBuilder1.append(localException.toString());
      DebugLog.log(localStringBuilder1.toString());
    }
    return urls;
  }
}
