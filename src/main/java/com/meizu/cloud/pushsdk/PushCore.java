/*
 * Builds one push-client core per application context and routes push-service intents through it.
 * getInstance creates the shared instance or replaces it. The constructor starts the logger,
 * builds the notification handler, the system notification callback and the request factory, then
 * registers the message handlers. Each handler is wired to a forwarding callback that reads the
 * current app callback on every call. processIntent offers an intent to the handlers in ascending
 * type order, passing the system notification callback, which can post a notification or clear its
 * saved id. register and clearNotification each start a new platform task on the core's one
 * scheduled executor.
 */
package com.meizu.cloud.pushsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.common.concurrent.executor.ExecutorFactory;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.dispatch.ArrivedMessageHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.CancelNotificationHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.ClickMessageHandler;
import com.meizu.cloud.pushsdk.handler.intent.IntentDispatcher;
import com.meizu.cloud.pushsdk.handler.intent.NotifyMessageHandler;
import com.meizu.cloud.pushsdk.handler.intent.ReportMessageHandler;
import com.meizu.cloud.pushsdk.handler.message.BaseHandler;
import com.meizu.cloud.pushsdk.handler.message.NotificationClickHandler;
import com.meizu.cloud.pushsdk.handler.message.PushSwitchHandler;
import com.meizu.cloud.pushsdk.handler.message.RegisterIdHandler;
import com.meizu.cloud.pushsdk.handler.message.ThroughMessageHandler;
import com.meizu.cloud.pushsdk.handler.message.dispatch.AdvertisementHandler;
import com.meizu.cloud.pushsdk.handler.message.dispatch.RecordHandler;
import com.meizu.cloud.pushsdk.handler.message.dispatch.ThroughHandler;
import com.meizu.cloud.pushsdk.handler.notification.NotificationHandler;
import com.meizu.cloud.pushsdk.handler.response.AliasHandler;
import com.meizu.cloud.pushsdk.handler.response.RegisterHandler;
import com.meizu.cloud.pushsdk.handler.response.SubAliasHandler;
import com.meizu.cloud.pushsdk.handler.response.SubTagsHandler;
import com.meizu.cloud.pushsdk.handler.response.SwitchStatusHandler;
import com.meizu.cloud.pushsdk.handler.response.UnRegisterHandler;
import com.meizu.cloud.pushsdk.log.PushLogger;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.util.NotificationUtils;
import com.meizu.cloud.pushsdk.platform.channel.NotificationTask;
import com.meizu.cloud.pushsdk.platform.channel.RegisterTask;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequestFactory;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PushUtils;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The push client's core: owns the handlers (tried in the order of their types, the first
 * match takes the intent), the app's callbacks, the notification side and the platform tasks.
 */
public class PushCore {
    /**
     * Held in a volatile field so the unlocked read at the start of getInstance sees either null
     * or a fully constructed core, never a half-built one published by another thread. That is
     * what makes the double-checked locking in getInstance correct.
     */
    private static volatile PushCore instance;

    /**
     * Always the resolved application context, or the given context when it had none; getInstance
     * compares it by reference to decide whether this core can be reused.
     */
    private final Context context;
    /**
     * A TreeMap, so values() yields handlers in ascending getType() order; add uses put, so when
     * two handlers report the same type, only the one added later remains.
     */
    private final Map<Integer, BaseHandler<?>> handlers = new TreeMap<>();
    private final NotificationHandler notificationHandler;
    /**
     * One instance, passed to every handle call in processIntent for every intent.
     */
    private final NotificationCallback notificationCallback;
    /**
     * Made once with the core and shared by each RegisterTask and NotificationTask this core
     * starts, so those tasks run on the same scheduled threads.
     */
    private final ScheduledExecutorService executor = ExecutorFactory.createExecutor();
    private final PushRequestFactory requestFactory;
    /**
     * Volatile, so a callback set on one thread is seen by the forwarder when a handler calls it
     * on another; it starts as a LogCallback.
     */
    private volatile HandlerCallback callback;
    /**
     * Created lazily by getIntentDispatcher and guarded by this core's monitor.
     */
    private IntentDispatcher intentDispatcher;

    /**
     * Private: only getInstance builds cores, and always with the resolved context.
     */
    private PushCore(Context context) {
        this.context = context;
        PushLogger.getInstance().init(context);
        this.notificationHandler = new NotificationHandler(context);
        this.notificationCallback = new SystemNotificationCallback(context);
        this.requestFactory = new PushRequestFactory(context);
        this.callback = new LogCallback();
        // Handlers get this forwarder instead of the field's current value. Passing the field's
        // value directly would bind every handler to the LogCallback present at construction, and
        // later setHandlerCallback calls would never reach them.
        HandlerCallback cb = new HandlerCallback() {
            // every handler reaches the callback set now, whichever it is
            @Override public void onRegister(Context c, String id) { callback.onRegister(c, id); }
            @Override public void onAlias(Context c, String alias) { callback.onAlias(c, alias); }
            @Override public void onMessage(Context c, String m) { callback.onMessage(c, m); }
            @Override public void onMessageWithParams(Context c, String m, String p) { callback.onMessageWithParams(c, m, p); }
            @Override public void onIntentMessage(Context c, Intent i) { callback.onIntentMessage(c, i); }
            @Override public void onRegisterStatus(Context c, RegisterStatus s) { callback.onRegisterStatus(c, s); }
            @Override public void onUnRegisterStatus(Context c, UnRegisterStatus s) { callback.onUnRegisterStatus(c, s); }
            @Override public void onPushSwitchStatus(Context c, PushSwitchStatus s) { callback.onPushSwitchStatus(c, s); }
            @Override public void onSubTagsStatus(Context c, SubTagsStatus s) { callback.onSubTagsStatus(c, s); }
            @Override public void onSubAliasStatus(Context c, SubAliasStatus s) { callback.onSubAliasStatus(c, s); }
            @Override public void onPushSwitch(Context c, boolean on) { callback.onPushSwitch(c, on); }
            @Override public void onMessageArrived(Context c, MzPushMessage m) { callback.onMessageArrived(c, m); }
            @Override public void onNotificationArrived(Context c, MzPushMessage m) { callback.onNotificationArrived(c, m); }
            @Override public void onNotificationClicked(Context c, MzPushMessage m) { callback.onNotificationClicked(c, m); }
            @Override public void notifyMessage(Context c, MzPushMessage m) { callback.notifyMessage(c, m); }
        };
        // The order of these adds decides nothing: the map sorts by type, and processIntent
        // follows that order.
        add(new NotificationClickHandler(context, cb));
        add(new ThroughMessageHandler(context, cb));
        add(new RegisterIdHandler(context, cb));
        add(new PushSwitchHandler(context, cb));
        add(new ClickMessageHandler(context, cb));
        add(new ThroughHandler(context, cb));
        add(new SwitchStatusHandler(context, cb));
        add(new RegisterHandler(context, cb));
        add(new UnRegisterHandler(context, cb));
        add(new SubTagsHandler(context, cb));
        add(new SubAliasHandler(context, cb));
        add(new NotifyMessageHandler(context, cb));
        add(new AliasHandler(context, cb));
        add(new RecordHandler(context, cb));
        add(new ArrivedMessageHandler(context, cb));
        add(new CancelNotificationHandler(context, cb));
        add(new ReportMessageHandler(context, cb));
        add(new AdvertisementHandler(context, cb));
    }

    private void add(BaseHandler<?> handler) {
        handlers.put(handler.getType(), handler);
    }

    public static PushCore getInstance(Context context) {
        // Reduces any context to its application context, so an activity caller and a service
        // caller map to the same core; a context whose application context is null is used as it
        // is.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PushCore current = instance;
        // Unlocked fast path: a core whose context is the same object is returned at once. A
        // different application context (compared by reference, not equals) leads to a new core
        // replacing the shared one, while callers already holding the old core keep using it.
        if (current == null || current.context != app) {
            synchronized (PushCore.class) {
                // Checked again under the class lock, because another thread may have built the
                // matching core between the first check and taking the lock; without this check
                // two cores could be made for one context.
                if (instance == null || instance.context != app) {
                    instance = new PushCore(app);
                }
                // Read while still holding the lock, so the returned core is the one this thread
                // saw in place.
                current = instance;
            }
        }
        return current;
    }

    /** Sets the app's callbacks (a log of them until then). */
    public void setHandlerCallback(HandlerCallback callback) {
        // The forwarder picks this up on its next call; passing null makes the next forwarded
        // event throw NullPointerException.
        this.callback = callback;
    }

    public NotificationHandler getNotificationHandler() {
        return notificationHandler;
    }

    /**
     * Synchronized so two first calls cannot each create a dispatcher; every later call returns
     * the same one.
     */
    public synchronized IntentDispatcher getIntentDispatcher() {
        if (intentDispatcher == null) {
            intentDispatcher = new IntentDispatcher(context);
        }
        return intentDispatcher;
    }

    /** Hands a push-service intent to the first handler whose kind it is. */
    public boolean processIntent(Intent intent) {
        // Each handler's handle decides from the intent whether it is its kind, and receives the
        // shared system notification callback.
        for (BaseHandler<?> handler : handlers.values()) {
            if (handler.handle(intent, notificationCallback)) {
                // Logs the type of the handler that claimed the intent before returning.
                DebugLogger.i(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + handler.getType());
                return true;
            }
        }
        // Reached only when every handler declined the intent.
        return false;
    }

    /**
     * Makes a new RegisterTask on each call, given the request factory, the shared executor and
     * the result of the brand check; appId and appKey are set on it before execute runs it.
     */
    public void register(String appId, String appKey) {
        RegisterTask task = new RegisterTask(context, requestFactory, executor, MzSystemUtils.isBrandMeizu(context));
        task.setAppId(appId);
        task.setAppKey(appKey);
        task.execute();
    }

    /**
     * Builds and runs a new NotificationTask with the same executor and brand check as register;
     * nothing is kept between calls.
     */
    public void clearNotification() {
        new NotificationTask(context, executor, MzSystemUtils.isBrandMeizu(context)).execute();
    }

    /**
     * Shows pushed notifications through the system with the message's alerts (a muted message
     * makes no sound, light or vibration), keeping each message's notification id; a tap goes to
     * PushMessageReceiver.
     */
    static final class SystemNotificationCallback implements NotificationCallback {
        private final Context context;

        SystemNotificationCallback(Context context) {
            this.context = context;
        }

        @Override
        public void show(MessageV3 message) {
            // Returns early, posting nothing and saving no id, when the notification service is
            // unavailable.
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            AdvanceSetting.NotifyType alerts = message.getAdvanceSetting().getNotifyType();
            // One Notification.DEFAULT_* flag per enabled alert, so defaults is 0 when all alerts
            // are off. Example: sound on, vibrate off and lights on give DEFAULT_SOUND |
            // DEFAULT_LIGHTS = 1 | 4 = 5.
            int defaults = (alerts.isSound() ? Notification.DEFAULT_SOUND : 0)
                    | (alerts.isVibrate() ? Notification.DEFAULT_VIBRATE : 0)
                    | (alerts.isLights() ? Notification.DEFAULT_LIGHTS : 0);
            Notification.Builder builder;
            // From API 26 on, the channel carries the alerts and the builder needs its id; older
            // versions take the defaults flags directly on the builder.
            if (Build.VERSION.SDK_INT >= 26) {
                // a channel's alerts are fixed when it is made: one channel per set of alerts
                int importance = alerts.isSound() ? NotificationManager.IMPORTANCE_DEFAULT
                        : NotificationManager.IMPORTANCE_LOW;
                // The id carries defaults, so the example above uses channel push5, and three
                // flags give at most eight channels. Importance is LOW when sound is off and
                // DEFAULT in every other case.
                NotificationChannel channel = new NotificationChannel("push" + defaults, "Push", importance);
                // A muted channel also has its sound cleared, so it plays nothing.
                if (!alerts.isSound()) {
                    channel.setSound(null, null);
                }
                channel.enableVibration(alerts.isVibrate());
                channel.enableLights(alerts.isLights());
                // Calling this on every show is allowed: for an id that already exists, the system
                // keeps that channel's alert settings.
                manager.createNotificationChannel(channel);
                builder = new Notification.Builder(context, channel.getId());
            } else {
                builder = new Notification.Builder(context).setDefaults(defaults);
            }
            // The id comes from the hash of the task id's text, so a second message with the same
            // task id replaces the first notification instead of adding another.
            int id = String.valueOf(message.getTaskId()).hashCode();
            // a tap brings the message back to the push receiver as a click intent (action, type, message)
            Intent click = new Intent(Hb3d0e95d._se_v1("").intern())
                    .setClassName(context, PushMessageReceiver.class.getName())
                    .putExtra(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern())
                    .putExtra(Hb3d0e95d._se_v1("").intern(), message);
            // Using the notification id as the request code gives each message its own
            // PendingIntent; FLAG_UPDATE_CURRENT makes a repeat of the same id carry the newer
            // message in its extras.
            PendingIntent tap = PendingIntent.getBroadcast(context, id, click,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(message.getTitle())
                    .setContentText(message.getContent())
                    .setContentIntent(tap)
                    .setAutoCancel(true);
            Notification notification = builder.build();
            // and to the ROM's own click field, where its notification class has one
            NotificationUtils.setContentIntent(notification, tap);
            // Posting with an id that is already shown replaces that notification.
            manager.notify(id, notification);
            // The id is saved under the package and task id, and onNotificationClicked later
            // clears that entry; the id is also added to the package's list kept by
            // NotificationUtils.
            PushUtils.saveMessageNotificationId(context, message.getUploadDataPackageName(), message.getTaskId(), id);
            NotificationUtils.addNotificationId(context, message.getUploadDataPackageName(), id);
        }

        @Override
        public void onNotificationClicked(MessageV3 message) {
            // Only the saved id for this task is removed; the notification itself is dismissed by
            // the auto-cancel set in show.
            PushUtils.clearMessageNotificationId(context, message.getUploadDataPackageName(), message.getTaskId());
        }
    }

    /** The callbacks of an app that sets none: each one is logged. */
    static final class LogCallback implements HandlerCallback {
        /**
         * Every callback method lands here with a short label; the value is joined by string
         * concatenation, so a null value is logged as null.
         */
        private static void log(String what, Object value) {
            DebugLogger.i(Hb3d0e95d._se_v1("").intern(), what + " " + value);
        }

        @Override public void onRegister(Context c, String id) { log("register", id); }
        @Override public void onAlias(Context c, String alias) { log("alias", alias); }
        @Override public void onMessage(Context c, String m) { log("message", m); }
        @Override public void onMessageWithParams(Context c, String m, String p) { log("message", m + " " + p); }
        @Override public void onIntentMessage(Context c, Intent i) { log("intent", i); }
        @Override public void onRegisterStatus(Context c, RegisterStatus s) { log("register status", s); }
        @Override public void onUnRegisterStatus(Context c, UnRegisterStatus s) { log("unregister status", s); }
        @Override public void onPushSwitchStatus(Context c, PushSwitchStatus s) { log("switch status", s); }
        @Override public void onSubTagsStatus(Context c, SubTagsStatus s) { log("tags status", s); }
        @Override public void onSubAliasStatus(Context c, SubAliasStatus s) { log("alias status", s); }
        @Override public void onPushSwitch(Context c, boolean on) { log("switch", on); }
        @Override public void onMessageArrived(Context c, MzPushMessage m) { log("arrived", m); }
        @Override public void onNotificationArrived(Context c, MzPushMessage m) { log("notification arrived", m); }
        @Override public void onNotificationClicked(Context c, MzPushMessage m) { log("notification clicked", m); }
        @Override public void notifyMessage(Context c, MzPushMessage m) { log("notify", m); }
    }
}
