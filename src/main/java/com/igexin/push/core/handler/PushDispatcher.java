/*
 * Routes decoded protocol packets to handlers chosen by packet type, reacts to connection open and
 * close events, and turns commands and intents from the host app into outgoing packets. A private
 * constructor fills a static SparseArray of handlers, and getInstance creates that single instance
 * lazily, so onMessage needs getInstance to have run first. Most static senders build a JSON
 * payload, sometimes record it in MessageStore so resendCachedMessage can retry it, wrap it in a
 * MessagePacket with kind 128, and pass it to the connectionManager from DbAccess with a key
 * ending in PushGlobals.clientId. State is shared through PushGlobals and PushConfig fields, which
 * are read and written here without locking, while counters and day markers are saved through
 * SqlPushStore.
 */
package com.igexin.push.core.handler;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.util.compress.CompressUtil;
import com.igexin.codec.AsyncExecutor;
import com.igexin.base.runtime.exec.io.socket.PacketTracker;
import com.igexin.b.a.b.a.transport.ConcreteTextFrame;
import com.igexin.base.core.task.Frame;
import com.igexin.base.runtime.frame.FrameSink;
import com.igexin.util.log.DebugLog;
import com.igexin.util.log.user.LogServiceConnection;
import com.igexin.push.channel.ConnectionCallback;
import com.igexin.push.network.ConnectionManager;
import com.igexin.push.check.ByteCodec;
import com.igexin.push.check.DeviceStateHelper;
import com.igexin.push.check.DeviceUtils;
import com.igexin.push.check.FileStore;
import com.igexin.push.check.NetworkState;
import com.igexin.push.check.SharedPrefs;
import com.igexin.push.config.PushConfig;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.config.SdkConfig.IntervalTask;
import com.igexin.push.config.SdkConfig.PeriodTask;
import com.igexin.push.connection.TransportManager;
import com.igexin.push.connection.XfrState;
import com.igexin.push.core.ActionUtils;
import com.igexin.push.core.CoreHelper;
import com.igexin.push.core.DbHolder;
import com.igexin.push.core.DbHolder.DbAccess;
import com.igexin.push.core.EventBus;
import com.igexin.push.core.PushController;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.PushMessenger;
import com.igexin.push.core.PushSession;
import com.igexin.push.core.bean.ClientInfo;
import com.igexin.push.core.bean.PushMessage;
import com.igexin.push.core.cache.MessageStore;
import com.igexin.push.core.cache.SqlPushStore;
import com.igexin.push.core.action.ConnectionAction;
import com.igexin.push.core.action.HeartbeatAction;
import com.igexin.push.core.action.LoginAction;
import com.igexin.push.core.action.ResponseAction;
import com.igexin.push.core.handler.action.TaskAction;
import com.igexin.push.core.handler.report.ReportHandler;
import com.igexin.push.core.storage.LockedPropertyStore;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.net.event.CloseEvent;
import com.igexin.push.net.event.ConnectEvent;
import com.igexin.push.net.packet.AckPacket;
import com.igexin.push.protocol.BasePacket;
import com.igexin.push.protocol.ControlPacket;
import com.igexin.push.protocol.ExtendedPacket;
import com.igexin.push.protocol.LoginMessage;
import com.igexin.push.protocol.MessagePacket;
import com.igexin.push.protocol.PushPacket;
import com.igexin.push.protocol.RawPacket;
import com.igexin.push.protocol.ResponsePacket;
import com.igexin.push.net.state.JsonSeq;
import com.igexin.push.task.PushTask;
import com.igexin.push.timer.HeartbeatTask;
import com.igexin.push.timer.ReconnectTask;
import com.igexin.sdk.main.FeedbackImpl;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that acts as a BaseHandler, receiving packets in onMessage, and as a
 * ConnectionCallback, receiving connection events in onEvent; the rest is static helpers called
 * from the service side.
 */
public class PushDispatcher extends BaseHandler implements ConnectionCallback {
   private static final String EMPTY = "";
   /**
    * Filled only by the constructor, so it stays null until getInstance has run; onMessage reads
    * it without a null check.
    */
   private static SparseArray<BaseHandler> handlers;
   /**
    * Volatile so the double-checked locking in getInstance never hands another thread a reference
    * to a partly built dispatcher.
    */
   private static volatile PushDispatcher instance;

   /**
    * Each call builds a new map and assigns it to the static field, so getInstance should be the
    * only caller; a packet type with no entry still gets tracking, backoff reset and reconnect
    * notice in onMessage but reaches no handler.
    */
   private PushDispatcher() {
      // packet type -> handler
      (handlers = new SparseArray<>()).put(97, new ConnectionAction());
      handlers.put(20, new LoginAction());
      handlers.put(9, new ResponseAction());
      handlers.put(5, new TaskAction());
      handlers.put(26, new ReportHandler());
      handlers.put(0, new HeartbeatAction());
   }

   public static Class getPushServiceClass(Context context) {
      return CoreHelper.CoreStats.getInstance().getServiceClass(context);
   }

   /**
    * Java string concatenation turns a null argument into the text "null" rather than failing, so
    * callers get a string back for any input.
    */
   public static String concatStrings(String first, String second) {
      return first + StringDecoder._se_v1("").intern() + second;
   }

   /**
    * Handles the intent's action first, then marks DbHolder inactive and copies an optional string
    * extra into PushGlobals.intentExtra; a null intent returns before any of this.
    */
   public static void handleIntent(Intent intent) {
      DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
      if(intent == null) {
         return;
      }
      handleAction(intent);
      DbAccess.getInstance();
      DbHolder.setActive(false);
      String extraKey = StringDecoder._se_v1("").intern();
      // An absent extra is stored as an empty string, so this path never leaves intentExtra null.
      PushGlobals.intentExtra = intent.hasExtra(extraKey) ? intent.getStringExtra(extraKey) : "";
      // Active is cleared first and set back to true only when the push loop is running and has
      // been restarted.
      PushGlobals.active = false;
      if(PushGlobals.running) {
         PushMessenger.getInstance().restartPush();
         PushGlobals.active = true;
      }
      // Runs only when SharedPrefs reports the blocked state and a file path is known; a custom
      // service class has its encoded name written over the file, while the default service class
      // causes the file to be deleted.
      if(SharedPrefs.isBlocked(PushGlobals.context) && PushGlobals.filePath != null) {
         String serviceName = CoreHelper.CoreStats.getInstance().getServiceClass(PushGlobals.context).getName();
         if(!ActionUtils.defaultServiceName.equals(serviceName)) {
            // a custom service is in use: store its encoded name
            byte[] encoded = CompressUtil.encode(serviceName.getBytes());
            // CompressUtil.encode can return null, in which case nothing is written but the method
            // still returns.
            if(encoded != null) {
               // The false argument is passed to FileStore.writeBytes, where it selects how the
               // bytes are written; the stored name is replaced on each call, not accumulated.
               FileStore.writeBytes(encoded, PushGlobals.filePath, false);
            }
            return;
         }
         // File.delete returns false when the file is missing or cannot be removed, so the log
         // line appears only after an actual deletion.
         if(new File(PushGlobals.filePath).delete()) {
            String filePath = PushGlobals.filePath;
            DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern())
                  .append(PushGlobals.filePath)
                  .append(StringDecoder._se_v1("").intern()).toString());
         }
      }
   }

   /**
    * Reads a command name from the bundle, maps it to an index from 0 to 10 and runs the matching
    * branch; the bundle must not be null, and the session is cleared even when the command is
    * empty or unknown.
    */
   public static void dispatchCommand(Bundle bundle) {
      PushSession.clearSession();
      String actionKey = StringDecoder._se_v1("").intern();
      String command = bundle.getString(actionKey);
      // String.valueOf lets a missing command be logged as the text "null" instead of throwing.
      String commandText = String.valueOf(command);
      DebugLog.log(StringDecoder._se_v1("").intern().concat(commandText));
      if(!TextUtils.isEmpty(command)) {
         int index = -1;
         // Matches on hashCode first and then confirms with equals, since different strings can
         // share a hash; an unmatched command keeps index -1 and falls to the default branch,
         // doing nothing.
         switch(command.hashCode()) {
         case -957964269:
            if(command.equals(StringDecoder._se_v1("").intern())) {
               index = 0;
            }
            break;
         case -908867308:
            if(command.equals(StringDecoder._se_v1("").intern())) {
               index = 1;
            }
            break;
         case -905799720:
            if(command.equals(StringDecoder._se_v1("").intern())) {
               index = 2;
            }
            break;
         case -889524838:
            if(command.equals(StringDecoder._se_v1("").intern())) {
               index = 3;
            }
            break;
         case -850755092:
            if(command.equals(StringDecoder._se_v1("").intern())) {
               index = 4;
            }
            break;
         case -344351336:
            if(command.equals(StringDecoder._se_v1("").intern())) {
               index = 5;
            }
            break;
         case 495464132:
            if(command.equals(StringDecoder._se_v1("").intern())) {
               index = 6;
            }
            break;
         case 539767084:
            if(command.equals(StringDecoder._se_v1("").intern())) {
               index = 7;
            }
            break;
         case 691453791:
            if(command.equals(StringDecoder._se_v1("").intern())) {
               index = 8;
            }
            break;
         case 999002527:
            if(command.equals(StringDecoder._se_v1("").intern())) {
               index = 9;
            }
            break;
         case 1841202202:
            if(command.equals(StringDecoder._se_v1("").intern())) {
               index = 10;
            }
            break;
         default:
            break;
         }

         // All bundle and JSON keys are read once here because several branches below share them.
         String cidKey = StringDecoder._se_v1("").intern();
         String timeKey = StringDecoder._se_v1("").intern();
         String limitCode = StringDecoder._se_v1("").intern();
         String limitSuffix = StringDecoder._se_v1("").intern();
         String errorPrefix = StringDecoder._se_v1("").intern();
         String datePattern = StringDecoder._se_v1("").intern();
         String noCidCode = StringDecoder._se_v1("").intern();
         String commonKey = StringDecoder._se_v1("").intern();
         String contentKey = StringDecoder._se_v1("").intern();
         String noCidSuffix = StringDecoder._se_v1("").intern();
         String taskKey = StringDecoder._se_v1("").intern();
         String snKey = StringDecoder._se_v1("").intern();
         switch(index) {
         // Sends a message through PushSession, gated in order by a non-empty client id, a
         // one-second spacing between accepted calls and a daily cap stored through SqlPushStore;
         // each refusal is logged and reported with its own code.
         case 0: {
            String content = bundle.getString(contentKey);
            String sn = bundle.getString(snKey);
            DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
            boolean noCid = TextUtils.isEmpty(PushGlobals.clientId);
            String logPrefix = StringDecoder._se_v1("").intern();
            if(noCid) {
               LogServiceConnection.InstanceHolder.getInstance().log(new StringBuilder(logPrefix).append(content).append(noCidSuffix).toString());
               PushMessenger.getInstance().reportError(sn, noCidCode);
               return;
            }
            long now = System.currentTimeMillis();
            // Example: with lastCallTime at 9500 and now at 10000 the gap is 500 ms, so the call
            // is only logged and dropped without touching the counter; at 10600 the gap is 1100 ms
            // and the call goes ahead.
            if(now - PushGlobals.lastCallTime > 1000L) {
               String today = new SimpleDateFormat(datePattern, Locale.getDefault()).format(new Date(now));
               // A day change is detected by comparing today's formatted date with
               // PushGlobals.regId; on a new day the stored date is replaced and the stored count
               // reset to zero.
               if(!today.equals(PushGlobals.regId)) {
                  SqlPushStore.getInstance().setRegId(today);
                  SqlPushStore.getInstance().setRetryCount(0);
               }
               int dailyCount = PushGlobals.retryCount;
               DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushGlobals.retryCount).toString());
               // at most 100 calls per day
               if(PushGlobals.retryCount < 100) {
                  DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
                  // The timestamp moves only when a call is accepted, so refused calls never
                  // extend the one-second window.
                  PushGlobals.lastCallTime = now;
                  // Example: a count of 99 is still below the cap, so the call is sent and 100 is
                  // stored; the next call that day is refused with limitCode.
                  SqlPushStore.getInstance().setRetryCount(PushGlobals.retryCount + 1);
                  PushSession.dispatchMessage(content, sn, false, true);
                  return;
               }
               DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
               LogServiceConnection.InstanceHolder.getInstance().log(new StringBuilder(logPrefix).append(content).append(limitSuffix).toString());
               PushMessenger.getInstance().reportError(sn, limitCode);
               return;
            }
            DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
            break;
         }
         // Bundle.getInt returns 0 when the key is absent, so a missing value still updates the
         // count, using zero.
         case 1: {
            DeviceStateHelper.updateCount(bundle.getInt(StringDecoder._se_v1("").intern()), true);
            break;
         }
         // Runs only when PushConfig.enableSend is set; otherwise the branch breaks and nothing
         // happens. Without a client id the text is logged and a result code reported, and no
         // packet is built.
         case 2:
            if(PushConfig.enableSend) {
               String textKey = StringDecoder._se_v1("").intern();
               String text = bundle.getString(textKey);
               String sn = bundle.getString(snKey);
               if(TextUtils.isEmpty(PushGlobals.clientId)) {
                  LogServiceConnection.InstanceHolder.getInstance()
                        .log(new StringBuilder(StringDecoder._se_v1("").intern()).append(text).append(noCidSuffix).toString());
                  PushMessenger.getInstance().reportResult(sn, StringDecoder._se_v1("").intern());
                  return;
               }
               try {
                  long now = System.currentTimeMillis();
                  JSONObject json = new JSONObject();
                  // A failing put is swallowed, so the payload may lack the failing field and any
                  // field put after it; for example, a null text makes URLEncoder.encode throw,
                  // which also leaves out sn.
                  try {
                     json.put(actionKey, StringDecoder._se_v1("").intern());
                     json.put(timeKey, String.valueOf(now));
                     json.put(cidKey, PushGlobals.clientId);
                     json.put(StringDecoder._se_v1("").intern(), PushGlobals.appId);
                     json.put(textKey, URLEncoder.encode(text, StringDecoder._se_v1("").intern()));
                     json.put(snKey, sn);
                  } catch (Exception ignored) {
                  }
                  String payload = json.toString();
                  // A send time of 0 is stored when the push loop is not running.
                  long sendTime = PushGlobals.running ? now : 0L;
                  // The message is stored as type 2 before sending, so it can later be resent by
                  // resendCachedMessage if no answer removes it.
                  MessageStore.getInstance().addMessage(new PushMessage(now, payload, (byte) 2, sendTime));
                  MessagePacket packet = new AckPacket();
                  packet.kind = 128;
                  packet.content = StringDecoder._se_v1("").intern();
                  packet.payload = payload;
                  DbAccess.getInstance().connectionManager
                        .trySend(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushGlobals.clientId).toString(), packet, false);
                  DebugLog.log(StringDecoder._se_v1("").intern());
               } catch (Exception ignored) {
               }
               return;
            }
            break;
         // Same throttle and daily cap as branch 0, but failures go through reportEvent and the
         // extra flag read from the bundle is passed on to PushSession.dispatchMessage.
         case 3: {
            String content = bundle.getString(contentKey);
            String sn = bundle.getString(snKey);
            boolean extraFlag = bundle.getBoolean(StringDecoder._se_v1("").intern());
            DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
            boolean noCid = TextUtils.isEmpty(PushGlobals.clientId);
            String logPrefix = StringDecoder._se_v1("").intern();
            if(noCid) {
               LogServiceConnection.InstanceHolder.getInstance().log(new StringBuilder(logPrefix).append(content).append(noCidSuffix).toString());
               PushMessenger.getInstance().reportEvent(sn, noCidCode);
               return;
            }
            // Reaching this test means clientId is non-empty, so it passes whatever extraFlag
            // holds.
            if(!extraFlag || !TextUtils.isEmpty(PushGlobals.clientId)) {
               long now = System.currentTimeMillis();
               if(now - PushGlobals.lastCallTime > 1000L) {
                  String today = new SimpleDateFormat(datePattern, Locale.getDefault()).format(new Date(now));
                  if(!today.equals(PushGlobals.regId)) {
                     SqlPushStore.getInstance().setRegId(today);
                     SqlPushStore.getInstance().setRetryCount(0);
                  }
                  if(PushGlobals.retryCount < 100) {
                     DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
                     PushGlobals.lastCallTime = now;
                     SqlPushStore.getInstance().setRetryCount(PushGlobals.retryCount + 1);
                     PushSession.dispatchMessage(content, sn, true, extraFlag);
                     return;
                  }
                  DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
                  LogServiceConnection.InstanceHolder.getInstance().log(new StringBuilder(logPrefix).append(content).append(limitSuffix).toString());
                  PushMessenger.getInstance().reportEvent(sn, limitCode);
                  return;
               }
               DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
            }
            return;
         }
         // Stores false under commonKey, clears the enabled and active flags and stops the
         // connection, all only when a context exists; the assist manager is told to turn off push
         // in either case.
         case 4: {
            DbHolder holder = DbAccess.getInstance();
            if(PushGlobals.context != null) {
               LockedPropertyStore.getInstance().putValue(commonKey, Boolean.FALSE);
               PushGlobals.pushEnabled = false;
               PushGlobals.active = false;
               holder.connectionManager.stop();
            }
            AssistPushManager.getInstance().turnOffPush(PushGlobals.context);
            return;
         }
         // Expects a link whose host and a query parameter named by commonKey are both present; it
         // sends a feedback action only when feedback is enabled and the host matches
         // NetworkState's prefix list. An empty link returns silently.
         case 5: {
            String link = bundle.getString(StringDecoder._se_v1("").intern());
            boolean feedbackEnabled = PushConfig.enableFeedback;
            if(!TextUtils.isEmpty(link)) {
               // A link Uri.parse or getHost cannot handle ends in the catch, which logs the
               // exception text with errorPrefix.
               try {
                  Uri uri = Uri.parse(link);
                  String host = uri.getHost();
                  String messageId = uri.getQueryParameter(commonKey);
                  if(!TextUtils.isEmpty(host) && !TextUtils.isEmpty(messageId)) {
                     if(!PushConfig.enableFeedback) {
                        DebugLog.log(StringDecoder._se_v1("").intern());
                        return;
                     }
                     if(!NetworkState.matchesPrefixList(host)) {
                        DebugLog.log(StringDecoder._se_v1("").intern());
                        return;
                     }
                     DebugLog.log(StringDecoder._se_v1("").intern());
                     PushTaskBean bean = new PushTaskBean();
                     bean.setTaskId(StringDecoder._se_v1("").intern());
                     bean.setMessageId(messageId);
                     bean.setAppid(PushGlobals.appId);
                     FeedbackImpl.getInstance().feedbackMessageAction(bean, StringDecoder._se_v1("").intern());
                     return;
                  }
                  DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(link)
                        .append(StringDecoder._se_v1("").intern()).toString());
                  return;
               } catch (Exception e) {
                  DebugLog.log(new StringBuilder(errorPrefix).append(e.toString()).toString());
                  return;
               }
            }
            return;
         }
         // Both values default to 0 when absent; the same begin hour and duration go to
         // PushSession and to AssistPushManager so both apply the same quiet window.
         case 6:
            if(PushConfig.enableSilentTime) {
               int beginHour = bundle.getInt(StringDecoder._se_v1("").intern(), 0);
               int duration = bundle.getInt(StringDecoder._se_v1("").intern(), 0);
               PushGlobals.context.getPackageName();
               PushSession.setQuietHours(beginHour, duration);
               AssistPushManager.getInstance().setSilentTime(PushGlobals.context, beginHour, duration);
               return;
            }
            break;
         // The new interval is written to PushConfig before IntervalTask is queued on
         // AsyncExecutor, so the task sees the updated value.
         case 7:
            if(PushConfig.enableInterval) {
               int interval = bundle.getInt(StringDecoder._se_v1("").intern(), 0);
               PushGlobals.context.getPackageName();
               PushConfig.intervalValue = interval;
               SdkConfig sdkConfig = SdkConfig.getInstance();
               AsyncExecutor.getInstance().execute(new IntervalTask(sdkConfig), false, true);
               return;
            }
            break;
         // Uploads a byte array tagged with a task id, only when uploads are enabled and clientId
         // is not null; an empty but non-null id still proceeds.
         case 8: {
            boolean uploadEnabled = PushConfig.enableUpload;
            DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
            if(PushConfig.enableUpload) {
               String taskId = bundle.getString(taskKey);
               String payloadKey = StringDecoder._se_v1("").intern();
               byte[] data = bundle.getByteArray(payloadKey);
               DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(taskId)
                     .append(StringDecoder._se_v1("").intern()).toString());
               if(PushGlobals.clientId != null) {
                  JSONObject json = new JSONObject();
                  long now = System.currentTimeMillis();
                  try {
                     json.put(actionKey, StringDecoder._se_v1("").intern());
                     json.put(timeKey, String.valueOf(now));
                     json.put(cidKey, PushGlobals.clientId);
                     json.put(StringDecoder._se_v1("").intern(), PushGlobals.appId);
                     json.put(taskKey, taskId);
                     // Base64 flag 0 is DEFAULT, which inserts line breaks in long output; a null
                     // array throws here and is caught by the Throwable handler, so nothing is
                     // stored or sent.
                     json.put(payloadKey, Base64.encodeToString(data, 0));
                     String payload = json.toString();
                     // Stored as type 6 with its send time set to the creation time.
                     MessageStore.getInstance().addMessage(new PushMessage(now, payload, (byte) 6, now));
                     MessagePacket packet = new MessagePacket();
                     packet.kind = 128;
                     // The cast keeps only the low 32 bits of the millisecond time, so the
                     // sequence can be negative and wraps over time.
                     packet.sequence = (int) now;
                     String cid = packet.content = PushGlobals.clientId;
                     packet.payload = payload;
                     packet.extra = data;
                     packet.extraText = cid;
                     DbAccess.getInstance().connectionManager
                           .trySend(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushGlobals.clientId).toString(), packet, false);
                     // Task ids with a certain prefix also have the full payload logged.
                     if(taskId != null && taskId.startsWith(StringDecoder._se_v1("").intern())) {
                        DebugLog.log(StringDecoder._se_v1("").intern().concat(String.valueOf(payload)));
                     }
                     return;
                  } catch (Throwable e) {
                     DebugLog.log(new StringBuilder(errorPrefix).append(e.toString()).toString());
                     return;
                  }
               }
               return;
            }
            break;
         }
         // Stores the new frequency, queues PeriodTask, and when the push loop runs also asks for
         // a heartbeat, at most once every five seconds.
         case 9:
            if(PushConfig.enableFrequency) {
               int frequency = bundle.getInt(StringDecoder._se_v1("").intern(), 0);
               PushGlobals.context.getPackageName();
               PushConfig.frequencyValue = frequency;
               SdkConfig sdkConfig = SdkConfig.getInstance();
               AsyncExecutor.getInstance().execute(new PeriodTask(sdkConfig), false, true);
               if(PushGlobals.running) {
                  System.currentTimeMillis();
                  DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
                  // no more than one heartbeat request every 5 seconds
                  if(System.currentTimeMillis() - PushGlobals.lastRestart > 5000L) {
                     PushGlobals.lastRestart = System.currentTimeMillis();
                     // Ensures the handler map exists before the heartbeat request goes out.
                     getInstance();
                     sendHeartbeatRequest();
                  }
               }
               return;
            }
            break;
         // Reports a task, message and action triple once each, while feedbackCount is at most
         // 200; since the test uses <=, a report still goes out when the count is exactly 200.
         case 10: {
            boolean taskReportEnabled = PushConfig.enableTaskReport;
            int feedbackCount = PushGlobals.feedbackCount;
            if(PushConfig.enableTaskReport && PushGlobals.feedbackCount <= 200) {
               String taskId = bundle.getString(taskKey);
               String messageId = bundle.getString(StringDecoder._se_v1("").intern());
               String actionId = bundle.getString(StringDecoder._se_v1("").intern());
               String separator = StringDecoder._se_v1("").intern();
               // Null ids join as the text "null", so such triples still dedupe against each
               // other.
               String reportKey = taskId + separator + messageId + separator + actionId;
               // report each task/message/action combination only once
               if(PushGlobals.recentTasks.get(reportKey) == null) {
                  long now = System.currentTimeMillis();
                  PushTaskBean bean = new PushTaskBean();
                  bean.setTaskId(taskId);
                  bean.setMessageId(messageId);
                  bean.setAppid(PushGlobals.appId);
                  FeedbackImpl.getInstance().feedbackMessageAction(bean, actionId);
                  PushGlobals.feedbackCount++;
                  PushGlobals.recentTasks.put(reportKey, now);
               }
               return;
            }
            break;
         }
         default:
            break;
         }
      }
   }

   /**
    * Sends one log message as an AckPacket; unlike several other senders it is not stored in
    * MessageStore, so it is never resent.
    */
   public static void sendLogMessage(String message) {
      JSONObject json = new JSONObject();
      // A JSONException is swallowed, leaving a payload that may lack the message field.
      try {
         json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
         json.put(StringDecoder._se_v1("").intern(), message);
      } catch (JSONException ignored) {
      }
      String payload = json.toString();
      MessagePacket packet = new AckPacket();
      packet.kind = 128;
      packet.sequence = (int) System.currentTimeMillis();
      packet.content = StringDecoder._se_v1("").intern();
      packet.payload = payload;
      packet.extraText = PushGlobals.clientId;
      DbAccess.getInstance().connectionManager
            .trySend(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushGlobals.clientId).toString(), packet, false);
   }

   @TargetApi(12)
   private static void sendCommand(String first, String second, String third, String fourth) {
      PushMessenger.getInstance().sendCommand(first, second, third, fourth);
   }

   public static boolean validateMessage(String first, String second, String third) {
      return PushController.getInstance().checkMessage(first, second, third);
   }

   private static boolean validateTask(JSONObject json, PushTaskBean bean) {
      return PushController.getInstance().checkTask(json, bean);
   }

   /**
    * Acts only when the switch extra exists and is true: marks DbHolder active, copies the
    * optional extra as handleIntent does, and restarts push if running, without touching
    * PushGlobals.active.
    */
   public static void handleSwitchIntent(Intent intent) {
      if(intent != null) {
         String switchKey = StringDecoder._se_v1("").intern();
         if(intent.hasExtra(switchKey)) {
            boolean enabled = intent.getBooleanExtra(switchKey, false);
            String enabledText = String.valueOf(enabled);
            DebugLog.log(StringDecoder._se_v1("").intern().concat(enabledText));
            if(!enabled) {
               return;
            }
            DbAccess.getInstance();
            DbHolder.setActive(true);
            String extraKey = StringDecoder._se_v1("").intern();
            PushGlobals.intentExtra = intent.hasExtra(extraKey) ? intent.getStringExtra(extraKey) : "";
            if(PushGlobals.running) {
               PushMessenger.getInstance().restartPush();
            }
         }
      }
   }

   /**
    * Schedules the heartbeat task after a short random delay unless a backoff between 1 and 10000
    * ms is already in place.
    */
   public static void scheduleRetry(String reason) {
      String reasonText = String.valueOf(reason);
      DebugLog.log(StringDecoder._se_v1("").intern().concat(reasonText));
      long backoff = PushGlobals.backoffMs;
      // Example: a backoff of 5000 returns here; 0 or 15000 falls through to scheduling.
      if(backoff <= 10000L && backoff != 0L) {
         DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushGlobals.backoffMs).toString());
         return;
      }
      // Math.random is in [0, 1), so after the int cast the delay is from 1000 to 1099 ms.
      int delay = (int) (Math.random() * 100.0 + 1000.0);
      long currentBackoff = PushGlobals.backoffMs;
      DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushGlobals.backoffMs)
            .append(StringDecoder._se_v1("").intern())
            .append(delay).toString());
      HeartbeatTask.getInstance().scheduleDelay((long) delay);
   }

   /**
    * Compares the action with five fixed strings in order and runs the first match; any throwable
    * is logged and swallowed so intent handling in handleIntent continues.
    */
   private static void handleAction(Intent intent) {
      if(intent != null && intent.getAction() != null) {
         try {
            String action = intent.getAction();
            if(StringDecoder._se_v1("").intern().equals(action)) {
               resetPush();
               return;
            }
            if(StringDecoder._se_v1("").intern().equals(action)) {
               PushController.getInstance().handleIntent(intent);
               return;
            }
            if(StringDecoder._se_v1("").intern().equals(action)) {
               // The flush happens only when heartbeatMode is non-zero; with mode 0 this action
               // does nothing.
               if(PushConfig.heartbeatMode != 0) {
                  AsyncExecutor.getInstance().flush();
                  return;
               }
            } else if(StringDecoder._se_v1("").intern().equals(action)) {
               // Sets powerMode to 1 and stops the controller if it was initialized; from API 26
               // on a retry is then scheduled, so the connection comes back after a short delay.
               PushGlobals.powerMode = 1;
               PushController.getInstance();
               if(PushController.isInitialized()) {
                  PushController.getInstance().stop();
               }
               if(Build.VERSION.SDK_INT >= 26) {
                  scheduleRetry(StringDecoder._se_v1("").intern());
                  return;
               }
            } else if(StringDecoder._se_v1("").intern().equals(action)) {
               // Sets powerMode back to 0.
               PushGlobals.powerMode = 0;
            }
            return;
         } catch (Throwable e) {
            DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
            return;
         }
      }
   }

   /**
    * Double-checked locking: the outer test skips the lock once built, and the inner test stops
    * two threads that both saw null from each building a dispatcher and refilling the map.
    */
   public static PushDispatcher getInstance() {
      if(instance == null) {
         synchronized(PushDispatcher.class) {
            if(instance == null) {
               instance = new PushDispatcher();
            }
         }
      }
      return instance;
   }

   /**
    * Notifies the connection layer of a network change, then stops the controller only if it was
    * already initialized, so an uninitialized controller is not started or stopped here.
    */
   public static void resetPush() {
      DbAccess.getInstance();
      ConnectionManager.onNetworkChanged();
      PushController.getInstance();
      if(PushController.isInitialized()) {
         DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
         PushController.getInstance().stop();
      }
   }

   /**
    * Sends an empty RawPacket with the third trySend argument set to true, unlike the other
    * senders, and returns trySend's int result unchanged.
    */
   public static int sendHeartbeatRequest() {
      DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
      return DbAccess.getInstance().connectionManager
            .trySend(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushGlobals.clientId).toString(),
            new RawPacket(), true);
   }

   /**
    * Resends at most one stored message per call: the first one that is under the retry limit and
    * at least 20 seconds old; any error, such as content that is not JSON, is logged and ends the
    * scan.
    */
   public static void resendCachedMessage() {
      String extraKey = StringDecoder._se_v1("").intern();
      try {
         for(PushMessage message : MessageStore.getInstance().messages) {
            // Example: with maxRetry 3, messages already tried twice are skipped and left in the
            // store.
            if(message.attempts >= PushConfig.maxRetry - 1) {
               DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(message.attempts)
                     .append(StringDecoder._se_v1("").intern())
                     .append(message.id).toString());
               continue;
            }
            // resend the first message older than 20 seconds
            if(message.timestamp + 20000L <= System.currentTimeMillis()) {
               long now = System.currentTimeMillis();
               String content = message.content;
               JSONObject json = new JSONObject(content);
               MessagePacket packet = new MessagePacket();
               packet.kind = 128;
               packet.sequence = (int) now;
               packet.content = StringDecoder._se_v1("").intern();
               // A Base64 field in the stored JSON becomes the packet's binary extra and is
               // removed from the parsed object.
               if(json.has(extraKey)) {
                  packet.extra = Base64.decode(json.optString(extraKey).getBytes(), 0);
                  json.remove(extraKey);
               }
               packet.payload = message.content;
               packet.extraText = PushGlobals.clientId;
               DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(message.content).toString());
               MessageStore store = MessageStore.getInstance();
               long id = message.id;
               long retryTime = System.currentTimeMillis();
               // Timestamp and attempt count are updated in memory and queued for a database write
               // before sending, so the next scan waits another 20 seconds for this message.
               PushMessage stored = store.findById(id);
               if(stored != null) {
                  stored.timestamp = retryTime;
                  stored.attempts++;
                  AsyncExecutor.getInstance().execute(new com.igexin.push.core.cache.MessageUpdate(store, MessageStore.toValues(stored), id), true, true);
               }
               DbAccess.getInstance().connectionManager
                     .trySend(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushGlobals.clientId).toString(),
                     packet, false);
               return;
            }
         }
         return;
      } catch (Throwable e) {
         DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
         return;
      }
   }

   /**
    * Sends a payload holding the current time; it is not stored, so it is sent only once.
    */
   public static void sendTimeReport() {
      long now = System.currentTimeMillis();
      JSONObject json = new JSONObject();
      try {
         json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
         json.put(StringDecoder._se_v1("").intern(), String.valueOf(now));
      } catch (JSONException ignored) {
      }
      String payload = json.toString();
      MessagePacket packet = new MessagePacket();
      packet.kind = 128;
      packet.sequence = (int) now;
      packet.content = StringDecoder._se_v1("").intern();
      packet.payload = payload;
      packet.extraText = PushGlobals.clientId;
      DbAccess.getInstance().connectionManager
            .trySend(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushGlobals.clientId).toString(), packet, false);
      DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
   }

   /**
    * Deletes files in a fixed directory whose names hold a date more than six days away from
    * today; directories that are missing or cannot be listed are skipped.
    */
   public static void deleteExpiredFiles() {
      String dirPath = StringDecoder._se_v1("").intern();
      File dir = new File(dirPath);
      if(!dir.exists()) {
         return;
      }
      String[] names = dir.list();
      if(names == null) {
         return;
      }
      Locale locale = Locale.getDefault();
      String pattern = StringDecoder._se_v1("").intern();
      SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
      String today = format.format(new Date());
      String prefix = PushGlobals.cachePrefix;
      // A null cache prefix falls back to a fixed default prefix.
      if(prefix == null) {
         prefix = StringDecoder._se_v1("").intern();
      }
      int count = names.length;
      for(int index = 0; index < count; index++) {
         int nameLength = names[index].length();
         // Together the checks accept only names exactly 15 characters longer than the prefix; the
         // length test also keeps substring from getting a negative end.
         if(names[index].startsWith(prefix) && names[index].endsWith(StringDecoder._se_v1("").intern())
               && nameLength > prefix.length() + 14 && prefix.equals(names[index].substring(0, nameLength - 15))) {
            String fileName = names[index];
            // Skips one character after the prefix and the last four, leaving 10 characters of
            // date; for a 3-character prefix and an 18-character name this is the substring from 4
            // to 14.
            int start = prefix.length() + 1;
            nameLength -= 4;
            String datePart = fileName.substring(start, nameLength);
            try {
               Date date = format.parse(datePart);
               // delete files older than six days
               if(Math.abs((format.parse(today).getTime() - date.getTime()) / 86400000L) > 6L) {
                  // The path is plain concatenation, so the directory string has to end with a
                  // separator.
                  String path = dirPath + names[index];
                  File file = new File(path);
                  if(file.exists()) {
                     file.delete();
                  }
               }
            } catch (Exception ignored) {
            }
         }
      }
   }

   public static void flushPending() {
      NetworkState.updateNetworkState();
   }

   /**
    * Does nothing while debug logging is enabled; otherwise, once nextCheckTime has passed, saves
    * a disabled state through SqlPushStore.
    */
   public static void checkConnectionTimeout() {
      if(DebugLog.enable) {
         return;
      }
      if(PushGlobals.nextCheckTime < System.currentTimeMillis()) {
         SqlPushStore.getInstance().setEnabled(false);
         boolean pending = PushGlobals.pendingFlag;
      }
   }

   /**
    * Each step is guarded by its flag, so repeated calls do not queue the same task twice; the
    * first two flags take execute's result, while the connect flag is read here but not set.
    */
   public static void initServices() {
      if(!PushGlobals.reconnectScheduled) {
         PushGlobals.reconnectScheduled = AsyncExecutor.getInstance().execute(ReconnectTask.getInstance(), false, true);
      }
      if(!PushGlobals.heartbeatScheduled) {
         PushGlobals.heartbeatScheduled = AsyncExecutor.getInstance().execute(HeartbeatTask.getInstance(), true, true);
      }
      if(!PushGlobals.connectScheduled) {
         DbAccess.getInstance().connect();
      }
   }

   private static boolean isDisabled() {
      return false;
   }

   @Override
   public final void onInit() {
   }

   /**
    * Returns false only for a null packet; every other packet returns true, even when no handler
    * is registered for its type.
    */
   @Override
   public final boolean onMessage(BasePacket packet) {
      if(packet != null) {
         BaseHandler handler = handlers.get(packet.type);
         // Only these six packet classes are logged and counted by PacketTracker.
         if(packet instanceof ResponsePacket || packet instanceof ControlPacket || packet instanceof ExtendedPacket
               || packet instanceof PushPacket || packet instanceof RawPacket || packet instanceof LoginMessage) {
            DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(packet.getClass().getName())
                  .append(StringDecoder._se_v1("").intern()).toString());
            PacketTracker.getInstance().track(packet.getClass().getName());
         }
         // Control, extended and push packets show the link is alive, so the backoff is cleared
         // and the transfer state reset.
         if(packet instanceof ControlPacket || packet instanceof ExtendedPacket || packet instanceof PushPacket) {
            PushGlobals.backoffMs = 0L;
            TransportManager.getInstance().getCache().reset();
         }
         if(handler != null) {
            handler.onMessage(packet);
         }
         // Runs for every non-null packet, after the handler, so the reconnect task always learns
         // that data arrived.
         ReconnectTask.getInstance().onPacketReceived();
         return true;
      }
      return false;
   }

   @Override
   public final boolean onEvent(Object event) {
      ConnectionManager connectionManager = DbAccess.getInstance().connectionManager;
      if(event instanceof BasePacket && connectionManager != null) {
         ConnectionManager.enqueue((BasePacket) event);
      } else if(event instanceof ConnectEvent) {
         DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
         // The transfer state is disconnected and RESET posted before activating it again, so
         // listeners see a clean state for the new connection.
         TransportManager.getInstance().getCache().disconnect();
         XfrState state = TransportManager.getInstance().getCache();
         EventBus.getInstance().post(EventBus.EventType.RESET);
         state.activate();
         if(ConnectionManager.isNotReady()) {
            DebugLog.log(ConnectionManager.logPrefix + StringDecoder._se_v1("").intern());
         } else {
            DebugLog.log(ConnectionManager.logPrefix + StringDecoder._se_v1("").intern());
         }
         // Text frames still queued for the old connection are dropped before reconnecting.
         FrameSink<Frame> frameSink = AsyncExecutor.getInstance().frameSink;
         if(frameSink != null) {
            frameSink.dropFrames(ConcreteTextFrame.class);
         }
         ConnectionManager.reconnect(false);
      } else if(event instanceof CloseEvent) {
         DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
         // The running flag is cleared before stopPush, so a repeated close event does not stop
         // the push loop twice.
         if(PushGlobals.running) {
            PushGlobals.running = false;
            DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
            PushMessenger.getInstance().stopPush();
         }
         // -1 clears the last sequence number kept by JsonSeq before any new connection.
         JsonSeq.lastSeq = -1;
         // Offline mode only logs; otherwise a heartbeat is scheduled when ByteCodec is ready and
         // reporting is enabled, and the remaining cases only log.
         if(PushGlobals.offline) {
            DebugLog.log(ConnectionManager.logPrefix + StringDecoder._se_v1("").intern());
            LogServiceConnection.InstanceHolder.getInstance().log(StringDecoder._se_v1("").intern());
         } else if(ByteCodec.isReady()) {
            if(PushGlobals.reportEnabled) {
               ConnectionManager.scheduleHeartbeat();
            } else {
               DebugLog.log(ConnectionManager.logPrefix + StringDecoder._se_v1("").intern());
            }
         } else {
            DebugLog.log(ConnectionManager.logPrefix + StringDecoder._se_v1("").intern());
         }
      }
      return false;
   }

   @Override
   public final void onStop() {
   }

   /**
    * Sends device and app details at most six times in each 24-hour window that starts at
    * PushGlobals.total; the work runs on AsyncExecutor and any error is swallowed.
    */
   public final void reportDeviceInfo() {
      try {
         // reset the daily counter once a day
         if(System.currentTimeMillis() - PushGlobals.total - 86400000L > 0L) {
            SqlPushStore.getInstance().setMode(0);
            SqlPushStore.getInstance().setTotal(System.currentTimeMillis());
         }
         // Counts 0 to 5 pass, so six reports per window; at 6 nothing is queued until the window
         // resets.
         if(PushGlobals.mode <= 5) {
            SqlPushStore.getInstance().setMode(PushGlobals.mode + 1);
            AsyncExecutor.getInstance().execute(new PushTask() {
               private boolean firstRun = true;

               @Override
               public final void run() {
                  // Device info is collected before ClientInfo is built, so its fields can read
                  // the fresh values.
                  DeviceUtils.collectDeviceInfo();
                  try {
                     ClientInfo info = new ClientInfo();
                     long timestamp = info.timestamp;
                     JSONObject data = new JSONObject();
                     String appKeyKey = StringDecoder._se_v1("").intern();
                     String appKey = info.appKey;
                     // Each null field is sent as an empty string, so the report always carries
                     // every key.
                     data.put(appKeyKey, appKey == null ? "" : appKey);
                     String appIdKey = StringDecoder._se_v1("").intern();
                     String appId = info.appId;
                     data.put(appIdKey, appId == null ? "" : appId);
                     String appSecretKey = StringDecoder._se_v1("").intern();
                     String appSecret = info.appSecret;
                     data.put(appSecretKey, appSecret == null ? "" : appSecret);
                     String packageNameKey = StringDecoder._se_v1("").intern();
                     String packageName = info.packageName;
                     data.put(packageNameKey, packageName == null ? "" : packageName);
                     String channelKey = StringDecoder._se_v1("").intern();
                     String channel = info.channel;
                     data.put(channelKey, channel == null ? "" : channel);
                     String appInfoKey = StringDecoder._se_v1("").intern();
                     String appInfo = info.appInfo;
                     data.put(appInfoKey, appInfo == null ? "" : appInfo);
                     data.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                     String brandKey = StringDecoder._se_v1("").intern();
                     String brand = info.brand;
                     data.put(brandKey, brand == null ? "" : brand);
                     String sdkVersionKey = StringDecoder._se_v1("").intern();
                     StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern());
                     String sdkVersion = info.sdkVersion;
                     data.put(sdkVersionKey, builder.append(sdkVersion == null ? "" : sdkVersion).toString());
                     String regionKey = StringDecoder._se_v1("").intern();
                     String region = info.region;
                     data.put(regionKey, region == null ? "" : region);
                     String imsiKey = StringDecoder._se_v1("").intern();
                     String imsi = info.imsi;
                     data.put(imsiKey, imsi == null ? "" : imsi);
                     String osVersionKey = StringDecoder._se_v1("").intern();
                     String osVersion = info.osVersion;
                     data.put(osVersionKey, osVersion == null ? "" : osVersion);
                     String deviceIdKey = StringDecoder._se_v1("").intern();
                     String deviceId = info.deviceId;
                     data.put(deviceIdKey, deviceId == null ? "" : deviceId);
                     data.put(StringDecoder._se_v1("").intern(), DeviceUtils.getDeviceId());
                     data.put(StringDecoder._se_v1("").intern(), DeviceUtils.getOsVersion());
                     data.put(StringDecoder._se_v1("").intern(),
                           TextUtils.isEmpty(info.serviceTag) ? "" : info.serviceTag);
                     String userTagKey = StringDecoder._se_v1("").intern();
                     String userTag = PushGlobals.userTag;
                     data.put(userTagKey, userTag == null ? "" : userTag);
                     String serviceName = CoreHelper.CoreStats.getInstance().getServiceClass(PushGlobals.context).getName();
                     // The service name is added only when a custom service class is in use.
                     if(!ActionUtils.defaultServiceName.equals(serviceName)) {
                        data.put(StringDecoder._se_v1("").intern(), serviceName);
                     }
                     CoreHelper.CoreStats.getInstance();
                     String servicePackage = CoreHelper.getServicePackage(PushGlobals.context);
                     data.put(StringDecoder._se_v1("").intern(), servicePackage);
                     data.put(StringDecoder._se_v1("").intern(), NetworkState.isWifiConnected() ? 1 : 0);
                     data.put(StringDecoder._se_v1("").intern(),
                           CompressUtil.compressWith(PushGlobals.deviceSeed, "")
                           .replaceAll(StringDecoder._se_v1("").intern(), ""));
                     JSONObject report = new JSONObject();
                     report.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                     report.put(StringDecoder._se_v1("").intern(), String.valueOf(info.timestamp));
                     report.put(StringDecoder._se_v1("").intern(), data);
                     String payload = report.toString();
                     DebugLog.log(StringDecoder._se_v1("").intern().concat(String.valueOf(payload)));
                     MessageStore store = MessageStore.getInstance();
                     if(store != null) {
                        // Stored as type 5 with the ClientInfo timestamp, only when the store
                        // exists; the send below happens either way.
                        store.addMessage(new PushMessage(timestamp, payload, (byte) 5, timestamp));
                     }
                     MessagePacket packet = new MessagePacket();
                     packet.kind = 128;
                     packet.sequence = (int) timestamp;
                     packet.content = StringDecoder._se_v1("").intern();
                     packet.payload = payload;
                     packet.extraText = PushGlobals.clientId;
                     DbAccess.getInstance().connectionManager
                           .trySend(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushGlobals.clientId)
                           .toString(), packet, false);
                     // After sending, the current value is saved through SqlPushStore when
                     // CompressUtil reports it does not match the expected value.
                     if(!CompressUtil.matches(PushGlobals.expectedValue, PushGlobals.currentValue)) {
                        SqlPushStore.getInstance().setExtraTag(PushGlobals.currentValue);
                     }
                  } catch (Throwable ignored) {
                  }
               }
            }, false, true);
         }
      } catch (Throwable ignored) {
      }
   }
}
