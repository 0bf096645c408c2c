/*
 * Keeps a list of candidate server addresses, each wrapped in a ConnectivityChecker held in
 * entryMap, plus a host-keyed map of cached entries, and fills them either from a list saved
 * earlier or from the defaults in SDKUrlConfig. The constructor accepts the saved list only when
 * it is recent and the defaults, filtered to the saved hosts, match it in size; otherwise it loads
 * the defaults, then applies saved tuning values to the shared XfrState. Subclasses supply the
 * mode and the listener given to each checker. startEntries submits the checkers to a shared
 * thread pool. saveCache and saveConfig write results and settings to SqlPushStore, and
 * scheduleSave delays saving by five seconds on a background thread. entryLock guards entryMap and
 * cacheLock guards xfrMap.
 */
package com.igexin.push.connection;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.DbHolder;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.cache.SqlPushStore;
import com.igexin.push.network.ConnectionManager;
import com.igexin.codec.AddressParser;
import com.igexin.util.log.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class XfrManager
{
  /**
   * Decoded prefix plus the class name; used as the log prefix throughout and handed out by
   * getTag.
   */
  private static final String TAG = StringDecoder._se_v1("")
    .intern() + XfrManager.class.getName();
  // xfrMap的锁
  private final Object cacheLock;
  // 缓存连接可达情况
  public final Map<String,ConnectivityChecker> entryMap;
  /**
   * dataJsonStr is the saved entry list and configJsonStr the saved settings, both JSON text; any
   * parse failure or missing piece leads to the defaults rather than an exception.
   */
  public XfrManager(String dataJsonStr, String configJsonStr)
  {
    // Insertion order matters: refreshDefaults drops the first surplus checkers and reuses the
    // rest by position.
    this.entryMap = new LinkedHashMap<String, ConnectivityChecker>();
    this.xfrMap = new HashMap<String, CacheEntry>();
    this.cacheLock = new Object();
    this.entryLock = new Object();
    // 初始化传输状态信息
    this.state = new XfrState();
    // 判断是否用差分
    if (!SDKUrlConfig.hasMultipleXfr())
    {
      // 加载默认差分
      this.loadDefaults();
      // Returning here skips the config block below, so with a single address the XfrState keeps
      // its own defaults.
      return;
    }
    // A JSONException leaves json_obj null, which falls through to loadDefaults.
    if (!TextUtils.isEmpty(dataJsonStr)) {
      JSONObject json_obj = null;
      try {
        json_obj = new JSONObject(dataJsonStr);
      }
      catch (JSONException ignored) {
      }
      // json_obj不为空 && 长度！=0
      if (json_obj != null && json_obj.length() != 0) {
        String lastUpdateTimeStr = StringDecoder._se_v1("")
            .intern();
        if (json_obj.has(lastUpdateTimeStr)) {
          try {
            // If the timestamp is missing or unreadable, lastUpdateTime stays 0, so the age test
            // below compares against the full current clock and normally loads the defaults.
            this.lastUpdateTime = json_obj.getLong(lastUpdateTimeStr);
          } catch (JSONException ignored) {
          }
        }
        // Math.abs treats a saved time in the future like one in the past; a stamp 10 minutes
        // ahead counts as 10 minutes old.
        if (Math.abs(System.currentTimeMillis() - this.lastUpdateTime) < XfrSettings.updateInterval) {
          String arraystr = StringDecoder._se_v1("")
              .intern();
          JSONArray array = null;
          if (json_obj.has(arraystr)) {
            try {
              array = json_obj.getJSONArray(arraystr);
            } catch (JSONException ignored) {
            }
          }

          if (array != null && array.length() != 0) {
            // May hold fewer hosts than the array has items, because parsing stops at the first
            // bad item.
            List<String> cacheXfrList = parseStringList(array);
            if (!cacheXfrList.isEmpty()) {
              List<String> defaultXfrList = SDKUrlConfig.getDefaultXfrList();
              List<String> tempDiffList = new ArrayList<String>(defaultXfrList);
              // Keeps the default hosts that were also saved; e.g. defaults [A,B,C] with saved
              // [A,C] gives [A,C], sizes 2 and 2, so the saved array loads, while saved [A,D]
              // gives [A], 1 against 2, so defaults load.
              tempDiffList.retainAll(cacheXfrList);
              if (tempDiffList.size() == cacheXfrList.size()) {
                DebugLog.log(TAG + StringDecoder._se_v1("")
                    .intern());
                this.loadXfrArray(array);
              } else {
                DebugLog.log(TAG + StringDecoder._se_v1("")
                    .intern());
                tempDiffList.clear();
                defaultXfrList.clear();
                cacheXfrList.clear();
                this.loadDefaults();
              }
            } else {
              this.loadDefaults();
            }
          } else {
            this.loadDefaults();
          }
        } else {
          this.loadDefaults();
        }
      } else {
        this.loadDefaults();
      }
    } else {
      this.loadDefaults();
    }
    // Settings are read only on the multi-address path; each key is read on its own, and a missing
    // or wrongly typed value keeps the current XfrState value.
    if (TextUtils.isEmpty(configJsonStr))
      return;
    JSONObject json_obj = null;
    try {
      json_obj = new JSONObject(configJsonStr);
    }
    catch (JSONException ignored) {
    }
    if (json_obj == null || json_obj.length() == 0)
      return;
    String confStr = StringDecoder._se_v1("")
        .intern();
    if (json_obj.has(confStr)) {
      try {
        this.state.maxFailCount = json_obj.getInt(confStr);
      }
      catch (JSONException ignored) {
      }
    }

    String confFastCachedStr = StringDecoder._se_v1("")
        .intern();
    if (json_obj.has(confFastCachedStr)) {
      try {
        this.state.fastInterval = json_obj.getLong(confFastCachedStr);
      }
      catch (JSONException ignored) {
      }
    }

    String confSlowCachedStr = StringDecoder._se_v1("")
        .intern();
    if (json_obj.has(confSlowCachedStr)) {
      try {
        this.state.slowInterval = json_obj.getLong(confSlowCachedStr);
      }
      catch (JSONException ignored) {
      }
    }

    String fallbackStr = StringDecoder._se_v1("")
        .intern();
    if (json_obj.has(fallbackStr)) {
      try {
        this.state.mode = XfrState.Mode.fromValue(json_obj.getInt(fallbackStr));
        // Restoring BACKUP mode also raises backupActive so the flag agrees with the mode.
        if (this.state.mode == XfrState.Mode.BACKUP)
          this.state.backupActive.set(true);
      }
      catch (JSONException ignored) {
      }
    }
  }


  /**
   * Builds one CacheEntry from a JSON object, or null when the host key is absent; the other
   * fields are optional, but a present field of the wrong type throws JSONException to the caller.
   */
  private static CacheEntry parseXfr(JSONObject json) throws JSONException {
    String hostStr = StringDecoder._se_v1("")
        .intern();
    if (json.has(hostStr)){
      CacheEntry entry = new CacheEntry();
      entry.setHost(json.getString(hostStr));
      String wStr = StringDecoder._se_v1("")
          .intern();
      if (json.has(wStr)){
        entry.port = json.getInt(wStr);
      }
      String pinStr = StringDecoder._se_v1("")
          .intern();
      if (json.has(pinStr)){
        entry.address = json.getString(pinStr);
      }
      String reStr = StringDecoder._se_v1("")
          .intern();
      if (json.has(reStr)){
        entry.ttl = json.getLong(reStr);
      }
      String caStr = StringDecoder._se_v1("")
          .intern();
      if (json.has(caStr)){
        entry.timestamp = json.getLong(caStr);
      }
      String avStr = StringDecoder._se_v1("")
          .intern();
      if (json.has(avStr)) {
        entry.available = json.getBoolean(avStr);
      }
      return entry;
    }
    return null;
  }

  /**
   * Collects one string field per array item; any exception ends the loop and the hosts gathered
   * so far are returned, e.g. three items where the second lacks the key give a list of one.
   */
  private static List<String> parseStringList(JSONArray array)
  {
    List<String> list = new ArrayList<String>();
    try {
      for (int i = 0; i < array.length(); ++i) {
        JSONObject json = array.getJSONObject(i);
        list.add(json.getString(StringDecoder._se_v1("")
            .intern()));
      }
    }
    catch (Exception ignored) {
    }
    return list;
  }
  /**
   * Wall-clock ms of the last load, probe start or save; 0 after loadDefaults. The age tests
   * compare against XfrSettings.updateInterval.
   */
  public long lastUpdateTime;
  // 延迟保存缓存的Handler
  private Handler handler;
  // 比较tll
  private final Comparator<Map.Entry<String,CacheEntry>> comparator = new Comparator<Map.Entry<String,CacheEntry>>()
  {
    public int compare(Map.Entry<String,CacheEntry> k1, Map.Entry<String,CacheEntry> k2)
    {
      // Ascending by ttl; e.g. ttl 30 against 50 yields -20, so the 30 entry sorts first.
      return (int)(k1.getValue().getTtl() - k2.getValue().getTtl());
    }
  };
  // entryMap的锁
  private final Object entryLock;
  /**
   * Holds the ordered entry list, its selection index and lock, and the tuning values loaded from
   * or saved to config.
   */
  public XfrState state;
  // 缓存差分
  public final Map<String,CacheEntry> xfrMap;

  // 加载默认差分列表
  private void loadDefaults()
  {
    // Zero marks the defaults as stale, so the age checks treat them as due for a refresh.
    this.lastUpdateTime = 0L;
    if (isMainMode())
    {
      if (PushGlobals.mainModeContext != null)
      {
        // Overwrites the saved list in this mode's slot (true for MAIN, false otherwise), the same
        // slot saveCache writes, but only when that mode's context is set.
        com.igexin.push.core.cache.SqlPushStore.getInstance().setAltValue(StringDecoder._se_v1("")
            .intern(), true);
      }
    }
    else
    {
      if (PushGlobals.activeModeContext != null) {
        com.igexin.push.core.cache.SqlPushStore.getInstance().setAltValue(StringDecoder._se_v1("")
            .intern(), false);
      }
    }
    // 拿到默认差分list
    List<String> defaultXfrList = SDKUrlConfig.getDefaultXfrList();
    List<CacheEntry> entryList = new ArrayList<CacheEntry>();
    // 遍历接口列表，并加入到数据
    for (String xsdkUrl : defaultXfrList)
    {
      // Element 2 of the parsed address is read as the port; a non-numeric value throws
      // NumberFormatException out of this method.
      String[] obj = AddressParser.parse(xsdkUrl);
      CacheEntry entry = new CacheEntry(xsdkUrl, Integer.parseInt(obj[2]));
      // With a single default address no checker is created, so the entry reaches state only and
      // is never probed by startEntries.
      if (defaultXfrList.size() > 1)
      {
        this.addEntry(entry);
      }
      entryList.add(entry);
    }
    // 保留最新差分增加开始索引
    this.state.setEntries(entryList);

    defaultXfrList.clear();
  }
  private static List<String> defaultList()
  {
    return SDKUrlConfig.getDefaultXfrList();
  }
  /**
   * Each checker gets a fresh listener from createStrategy and is marked running only in ACTIVE
   * mode; keyed by host, so a repeated host replaces the earlier checker.
   */
  private void addEntry(CacheEntry entry)
  {
    ConnectivityChecker checker = new ConnectivityChecker();
    checker.running = (this.getMode() == XfrSettings.XfrMode.ACTIVE);
    checker.setListener(this.createStrategy());
    checker.entry = entry;

    synchronized (this.entryLock)
    {
      this.entryMap.put(entry.getHost(), checker);
    }
  }
  /**
   * Applies the same freshness and default-membership checks as the constructor to a saved list in
   * JSON text, loading the defaults on any failure.
   */
  private void loadFromCache(String result)
  {
    if (TextUtils.isEmpty(result)){
      this.loadDefaults();
    }
    else{
      JSONObject json = null;
      try{
        json = new JSONObject(result);
      }
      catch (JSONException ex){
      }
      if (json != null && json.length()!= 0){
        String lastTimeStr = StringDecoder._se_v1("")
            .intern();
        if (json.has(lastTimeStr)){
          try{
            this.lastUpdateTime = json.getLong(lastTimeStr);
          }
          catch (JSONException e){
          }
        }

        if (Math.abs(System.currentTimeMillis() - this.lastUpdateTime) < XfrSettings.updateInterval){
          String arrayStr = StringDecoder._se_v1("")
              .intern();
          JSONArray array = null;
          if (json.has(arrayStr)){
            try{
              array = json.getJSONArray(arrayStr);
            }
            catch (JSONException ignored){
            }
          }
          if (array != null && array.length() != 0){
            // 检测是否可以用
            List<String> xfrList = parseStringList(array);
            if (!xfrList.isEmpty()){
              // 获取默认的列表
              List<String> defaultXfrList = defaultList();
              List<String> tempDiffList = new ArrayList<String>(defaultXfrList);
              tempDiffList.retainAll(xfrList);
              // 一致性校验，差分必须一一对应
              if (tempDiffList.size() == xfrList.size()) {
                DebugLog.log(TAG + StringDecoder._se_v1("")
                    .intern());
                this.loadXfrArray(array);
              }
              else{
                DebugLog.log(TAG + StringDecoder._se_v1("")
                    .intern());
                tempDiffList.clear();
                defaultXfrList.clear();
                xfrList.clear();
                this.loadDefaults();
              }
            }
            else{
              this.loadDefaults();
            }
          }
          else{
            this.loadDefaults();
          }
        }
        else{
          this.loadDefaults();
        }
      }
      else{
        this.loadDefaults();
      }
    }
  }
  // 加载差分列表
  private void loadXfrArray(JSONArray xfrArray)
  {
    String avStr = StringDecoder._se_v1("")
        .intern();
    String tStr = StringDecoder._se_v1("")
        .intern();
    String caStr = StringDecoder._se_v1("")
        .intern();
    String reStr = StringDecoder._se_v1("")
        .intern();
    String wStr = StringDecoder._se_v1("")
        .intern();
    String errStr = StringDecoder._se_v1("")
        .intern();
    String hostStr = StringDecoder._se_v1("")
        .intern();

    List<CacheEntry> entryList = new ArrayList<CacheEntry>();
    try {
      for (int index = 0; index < xfrArray.length(); index++) {// 便利差分列表
        JSONObject json = xfrArray.getJSONObject(index);       // 获取一个差分item
        CacheEntry entry = null;      // 重建Entry
        //  判断json中有host字段
        if (json.has(hostStr)) {
          entry = new CacheEntry();
          entry.setHost(json.getString(hostStr));  // 获取主机地址
          if (json.has(wStr)) {
            entry.port = json.getInt(wStr);
          }
          if (json.has(reStr)) {
            entry.address = json.getString(reStr);
          }
          if (json.has(caStr)) {
            entry.ttl = json.getLong(caStr);
          }
          if (json.has(tStr)) {
            entry.timestamp = json.getLong(tStr);
          }
          if (json.has(avStr)) {
            entry.available = json.getBoolean(avStr);
          }
        }
        // Only entries read with a host are cached in xfrMap; the fallback path never reaches it.
        if (entry != null)
        {
          this.xfrMap.put(entry.getHost(), entry);
        }
        else
        {
          // Reached only when the object lacks the host key, so getString throws JSONException and
          // the catch clears xfrMap and switches to the defaults; checkers added for earlier items
          // stay in entryMap.
          try{
            entry = parseXfrUrl(json.getString(hostStr));
          }
          catch (Exception ex){
            DebugLog.log(TAG + errStr + ex.toString());
            this.xfrMap.clear();
            this.loadDefaults();
            return;
          }
        }

        if (entry != null) {
          this.addEntry(entry);
          entryList.add(entry);
        }
      }
      // 记录开始位置
      this.state.setEntries(entryList);
    } catch (Exception ex) {
      // Other failures, such as an item that is not an object, only log; setEntries is then
      // skipped and state keeps its previous entries.
      DebugLog.log(TAG + errStr + ex.toString());
    }
  }

  // 加载配置信息
  private void loadConfig(String fileName)
  {
    if (TextUtils.isEmpty(fileName)){
      return;
    }
    JSONObject json = null;
    try{
      json = new JSONObject(fileName);
    }
    catch (JSONException ignored){
    }
    if ((json == null) || (json.length() == 0)) {
      return;
    }
    // 比较失败数量
    String failedStr = StringDecoder._se_v1("")
        .intern();
    if (json.has(failedStr)) {
      try{
        this.state.maxFailCount = json.getInt(failedStr);
      }
      catch (JSONException ex){
      }
    }
    String t2Str = StringDecoder._se_v1("")
        .intern();
    if (json.has(t2Str)) {
      try{
        this.state.fastInterval = json.getLong(t2Str);
      }
      catch (JSONException ex){
      }
    }

    String t3Str = StringDecoder._se_v1("")
        .intern();
    if (json.has(t3Str)){
      try{
        this.state.slowInterval = json.getLong(t3Str);
      }
      catch (JSONException ex){
      }
    }

    String modeStr = StringDecoder._se_v1("")
        .intern();
    if (json.has(modeStr)) {
      try{
        this.state.mode = XfrState.Mode.fromValue(json.getInt(modeStr));
        if (this.state.mode == XfrState.Mode.BACKUP)
          this.state.backupActive.set(true); // 主备
      }
      catch (JSONException ex){
      }
    }
  }


  // URL解析
  private static CacheEntry parseXfrUrl(String url)
  {
    // The whole URL is stored as the host and element 2 of the parsed address as the port; parse
    // errors propagate.
    CacheEntry entry = new CacheEntry();
    String[] arr = AddressParser.parse(url);
    entry.setHost(url);
    entry.port = Integer.parseInt(arr[2]);
    return entry;
  }

  // 缓存信息
  public static void clearCache()
  {
    // Writes decoded values into both mode slots that saveCache uses, so neither mode keeps its
    // saved list.
    SqlPushStore instance = SqlPushStore.getInstance();
    instance.setAltValue(StringDecoder._se_v1("")
        .intern(), true);
    instance.setAltValue(StringDecoder._se_v1("")
        .intern(), false);
  }

  public static String getTag(){
    return TAG;
  }

  private void clearXfrMap(){
    // Taken under cacheLock, the lock putXfr uses for the same map.
    synchronized (this.cacheLock){
      this.xfrMap.clear();
    }
  }

  /**
   * Expired once the age reaches twice the interval minus 3600; e.g. interval 7,200,000 ms gives a
   * limit of 14,396,400 ms. An age of 10,800,000 ms is not expired, and the first caller schedules
   * HeartbeatTask after |7,200,000 - 10,800,000| = 3,600,000 ms.
   */
  private boolean isExpired(){
    long diff = Math.abs(System.currentTimeMillis() - this.lastUpdateTime);
    long updateSpace = XfrSettings.updateInterval;
    if (diff >= 2L * updateSpace - (long)3600){
      DebugLog.log(TAG + StringDecoder._se_v1("")
          .intern() + updateSpace / 1000L + StringDecoder._se_v1("")
          .intern());
      HeartbeatTask.started.set(true);
      return true;
    }
    // 没有启动先启动
    if (!com.igexin.push.connection.HeartbeatTask.started.getAndSet(true)){
      long nextTime = Math.abs(updateSpace - diff);
      com.igexin.push.connection.HeartbeatTask.getInstance().schedule(nextTime, TimeUnit.MILLISECONDS);
      DebugLog.log(TAG + StringDecoder._se_v1("")
          .intern() + nextTime);
    }
    return false;
  }

  private boolean isMainMode(){
    return this.getMode() == XfrSettings.XfrMode.MAIN;
  }

  // 获取模式
  public abstract int getMode();

  // 创建策略
  public abstract ChannelListener createStrategy();

  /**
   * A linear scan under entryLock that matches host with equals; returns null when no checker has
   * that host.
   */
  public final ConnectivityChecker getEntry(String host){
    synchronized (this.entryLock){
      for (Map.Entry<String, ConnectivityChecker> entry : entryMap.entrySet()){
        /**
         * 判断当前entry是不是匹配host
         */
        if (entry.getKey().equals(host)){
          return entry.getValue();
        }
      }
    }
    return null;
  }

  /**
   * Updates the map under cacheLock, then under the state's own lock restarts selection at index 0
   * and re-sorts the entries; the two locks are taken one after another, never nested.
   */
  public final void putXfr(CacheEntry entry){
    synchronized (this.cacheLock){
      this.xfrMap.put(entry.getHost(), entry);
    }

    XfrState xfrState = this.state;
    // 重置索引并重新排序
    synchronized (xfrState.lock){
      xfrState.index = 0;
      Collections.sort(xfrState.entries, xfrState.comparator);
    }
  }

  /**
   * Runs the same age test as isExpired; when expired it restarts every checker through
   * startEntries, which also stamps lastUpdateTime so the next call sees a fresh age.
   */
  public final void refreshIfExpired(){
    long diff = Math.abs(System.currentTimeMillis() - this.lastUpdateTime);
    long updateSpace = XfrSettings.updateInterval;
    boolean expired = false;
    if (diff >= 2L * updateSpace - (long)3600){
      DebugLog.log(TAG + StringDecoder._se_v1("")
          .intern() + updateSpace / 1000L + StringDecoder._se_v1("")
          .intern());
      HeartbeatTask.started.set(true);
      expired = true;
    }
    else if (!HeartbeatTask.started.getAndSet(true)){
      long nextTime = Math.abs(updateSpace - diff);
      HeartbeatTask.getInstance().schedule(nextTime, TimeUnit.MILLISECONDS);
      DebugLog.log(TAG + StringDecoder._se_v1("")
          .intern() + nextTime);
    }

    if (expired){
      DebugLog.log(this.TAG + StringDecoder._se_v1("")
          .intern());
      this.startEntries();
    }else{
      DebugLog.log(this.TAG + StringDecoder._se_v1("")
          .intern());
    }
  }

  // 清空所有缓存的check
  public final void clearEntries(){
    // The listener is cleared before finish, so no listener is attached while the checker shuts
    // down; the checkers stay in entryMap.
    synchronized (this.entryLock){
      for (Map.Entry<String, ConnectivityChecker> entry : this.entryMap.entrySet()){
        entry.getValue().setListener(null);
        entry.getValue().finish();
      }
    }
  }
  // 差分重置为默认差分列表
  public final void refreshDefaults(){
    // Replaces all entries with the defaults, reusing checkers by position. E.g. five checkers and
    // three defaults: the first two in insertion order are reset and removed, and the other three
    // take the defaults in order. With two checkers and three defaults, both are reused and the
    // third default gets a new checker.
    this.clearEntries();
    this.clearXfrMap();
    List<String> defaultXfrList = SDKUrlConfig.getDefaultXfrList();
    List<ConnectivityChecker> list;
    synchronized (this.entryLock){
      int entryCount = this.entryMap.size();
      if (defaultXfrList.size() < entryCount){
        int delta = entryCount - defaultXfrList.size();
        // 遍历check,删除掉多余的默认差分列表，保证和接口列表一一对应
        Set<Map.Entry<String,ConnectivityChecker>> set = this.entryMap.entrySet();
        Iterator iterator = set.iterator();

        for (int index = 0; iterator.hasNext() && index < delta; ++index){
          Map.Entry<String, ConnectivityChecker> entry = (Map.Entry)iterator.next();
          entry.getValue().reset();
          iterator.remove();
        }
      }

      list = new ArrayList<ConnectivityChecker>(this.entryMap.values());
      this.entryMap.clear();
      List<CacheEntry> entryList = new ArrayList<CacheEntry>();
      for (int index = 0; index < defaultXfrList.size(); ++index){
        CacheEntry entry = new CacheEntry();
        String[] addr = AddressParser.parse(defaultXfrList.get(index));
        entry.setHost(defaultXfrList.get(index));
        entry.port = Integer.parseInt(addr[2]);
        // entryCount is the count before removal, but after trimming the list size equals the
        // default count, so list.get(index) stays in range.
        if (index < entryCount){
          ConnectivityChecker checker = list.get(index);
          checker.entry = entry;
          this.entryMap.put(entry.getHost(), checker);
        }
        else{
          // addEntry takes entryLock again; Java monitors are reentrant, so this does not block.
          this.addEntry(entry);
        }
        entryList.add(entry);
      }
      this.state.setEntries(entryList);
    }
  }
  // 差分重置为默认差分列表第一个
  public final void resetToFirst(){
    // Resets and drops every checker, so startEntries has nothing to probe afterwards; state keeps
    // only the first default, and an empty default list throws IndexOutOfBoundsException.
    this.clearEntries();
    this.clearXfrMap();
    List<String> defaultXfrList = SDKUrlConfig.getDefaultXfrList();
    synchronized (this.entryLock){
      Set<Map.Entry<String,ConnectivityChecker>> set = this.entryMap.entrySet();
      Iterator iterator = set.iterator();

      while (iterator.hasNext()){
        ConnectivityChecker checker = (ConnectivityChecker)((Map.Entry)iterator.next()).getValue();
        checker.reset();
      }
      this.entryMap.clear();
      List<CacheEntry> entryList = new ArrayList<CacheEntry>();
      CacheEntry entry = new CacheEntry();
      String[] addr = AddressParser.parse(defaultXfrList.get(0));
      entry.setHost(defaultXfrList.get(0));
      entry.port = Integer.parseInt(addr[2]);
      entryList.add(entry);
      this.state.setEntries(entryList);
      entryList.clear();
    }
  }
  // 开启检测通道可用性
  public final void startEntries(){
    // 标记开始时间
    this.lastUpdateTime = System.currentTimeMillis();
    // Each checker gets a new listener and a cleared entry before its task is submitted;
    // lastUpdateTime is stamped first so the age checks count from this start.
    synchronized (this.entryLock){
      for (Map.Entry<String, ConnectivityChecker> entry : this.entryMap.entrySet()){
        entry.getValue().setListener(createStrategy());
        if(entry.getValue().entry != null){
          entry.getValue().entry.clear();
        }
        ConnectivityChecker checker = entry.getValue();
        // 在共享线程池中提交检测任务
        synchronized (ChannelListener.class){
          // Checkers without a listener are not submitted.
          if (checker.listener != null){
            if (ConnectivityChecker.executor == null){
              ConnectivityChecker.executor = new ThreadPoolExecutor(0, 12, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
            }
            checker.submitTask();
          }
        }
      }
    }
  }
  // 缓存检测结果
  public final synchronized void saveCache(){
    // 更新最新差分时间
    this.lastUpdateTime = System.currentTimeMillis();
    // The array is put into json before it is filled; org.json keeps the reference, so entries
    // added in the loop appear in the output.
    JSONObject json = new JSONObject();
    JSONArray jsonArray = new JSONArray();
    synchronized (this.entryLock){
      try{
        json.put(StringDecoder._se_v1("")
            .intern(), this.lastUpdateTime);
        json.put(StringDecoder._se_v1("")
            .intern(), jsonArray);

        for (Map.Entry<String, ConnectivityChecker> entry : this.entryMap.entrySet()){
          // An exception here ends the loop, keeping the entries written so far.
          JSONObject subJson = entry.getValue().entry.toJson();
          if (subJson != null){
            jsonArray.put(subJson);
          }
        }
      }
      catch (Exception ignored){
      }
    }
    // If even the timestamp put failed, json is empty and the stored list is left untouched;
    // otherwise it goes to the slot for the current mode.
    if (json.length() > 0){
      if (isMainMode()){
        SqlPushStore.getInstance().setAltValue(json.toString(), true);
      }
      else{
        SqlPushStore.getInstance().setAltValue(json.toString(), false);
      }
    }
  }
  // 更新状态
  public final synchronized void updateState(){
    // Only BACKUP mode does anything: it switches to NORMAL, resets DbHolder and forces a
    // reconnect; other modes are logged only.
    XfrState.Mode mode = this.state.mode;
    DebugLog.log(XfrState.TAG + StringDecoder._se_v1("")
        .intern() + this.state.mode);

    if (this.state.mode == XfrState.Mode.BACKUP){
      this.state.setMode(XfrState.Mode.NORMAL);
      DbHolder.instance.reset();
      ConnectionManager.reconnect(true);
    }
  }

  // 缓存scheduler
  public final void scheduleSave(){
    // The handler and its thread are created once, under the class lock, and reused by later
    // calls.
    synchronized (XfrManager.class){
      if (this.handler == null){
        HandlerThread thread = new HandlerThread(StringDecoder._se_v1("")
            .intern());
        thread.start();
        this.handler = new Handler(thread.getLooper());
      }
    }
    // Dropping earlier posts with the same token debounces saving: calls at 0, 2 and 4 s give one
    // save at about 9 s.
    this.handler.removeCallbacksAndMessages(StringDecoder._se_v1("")
        .intern());
    // 放到队列
    this.handler.postAtTime(new Runnable(){
      // Any Throwable from saveCache is swallowed, so a failed save is dropped instead of escaping
      // the handler thread's loop.
      public final void run(){
        XfrManager.getTag();
        try{
          XfrManager.this.saveCache();
        }catch (Throwable ignored){
        }

      }
    }, StringDecoder._se_v1("")
        .intern(), SystemClock.uptimeMillis() + 5000L);
  }
  // 缓存配置信息
  public final synchronized void saveConfig(){
    // Writes the four values that the constructor and loadConfig read back; the mode is stored as
    // its int value, which XfrState.Mode.fromValue maps back when loading.
    JSONObject configJson = new JSONObject();
    try{
      configJson.put(StringDecoder._se_v1("")
          .intern(), this.state.maxFailCount);
      configJson.put(StringDecoder._se_v1("")
          .intern(), this.state.fastInterval);
      configJson.put(StringDecoder._se_v1("")
          .intern(), this.state.slowInterval);
      configJson.put(StringDecoder._se_v1("")
          .intern(), this.state.mode.value);
    }
    catch (Exception ignored){
    }

    if (configJson.length() > 0) {
      if (isMainMode()){
        SqlPushStore.getInstance().setDetail(configJson.toString(), true);
      }
      else{
        SqlPushStore.getInstance().setDetail(configJson.toString(), false);
      }
    }
  }

}
