/*
 * Stand-in for the Flutter engine (a host that is not rebuilt here). It holds a
 * BinaryMessenger that routes method calls by channel name, the registry of the plugins
 * attached to it, and their activity binding. No Dart code runs: a Dart-side call is made
 * with getDartExecutor().send(...), and calls from Java go to the listener set with
 * setDartListener.
 */
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlutterEngine {
    private final Context context;
    private final Messenger messenger = new Messenger();
    private final Plugins plugins = new Plugins();
    private final List<EngineLifecycleListener> lifecycleListeners = new ArrayList<>();

    /**
     * Starts no Dart isolate and registers no plugins, whereas Flutter's constructor by default
     * also registers the app's generated plugin list.
     */
    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public BinaryMessenger getDartExecutor() {
        return messenger;
    }

    public Plugins getPlugins() {
        return plugins;
    }

    public void addEngineLifecycleListener(EngineLifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    public void removeEngineLifecycleListener(EngineLifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    /** What a hot restart of the Dart isolate tells the engine's listeners. */
    public void onPreEngineRestart() {
        for (EngineLifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onPreEngineRestart();
        }
    }

    public void destroy() {
        for (EngineLifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onEngineWillDestroy();
        }
        plugins.removeAll();
    }

    /** Where calls that Java makes to the Dart side arrive. */
    public void setDartListener(DartListener listener) {
        messenger.dartListener = listener;
    }

    public interface EngineLifecycleListener {
        void onPreEngineRestart();

        void onEngineWillDestroy();
    }

    public interface DartListener {
        void onMethodCall(String channel, MethodCall call);
    }

    private static final class Messenger implements BinaryMessenger {
        private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
        private DartListener dartListener;

        @Override
        public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }

        @Override
        public void send(String channel, MethodCall call, MethodChannel.Result result) {
            MethodChannel.MethodCallHandler handler = handlers.get(channel);
            if (handler == null) {
                result.notImplemented();
            } else {
                handler.onMethodCall(call, result);
            }
        }

        @Override
        public void invokeMethod(String channel, MethodCall call, MethodChannel.Result result) {
            // The result is never answered, even with no listener set, while in Flutter the Dart
            // side replies through it or reports the method as not implemented.
            if (dartListener != null) {
                dartListener.onMethodCall(channel, call);
            }
        }
    }

    /** The plugins attached to this engine, and their activity binding. */
    public final class Plugins implements ActivityPluginBinding {
        private final Map<Class<?>, FlutterPlugin> attached = new LinkedHashMap<>();
        private final List<PluginRegistry.ActivityResultListener> resultListeners = new ArrayList<>();
        private Activity activity;

        public void add(FlutterPlugin plugin) {
            if (attached.containsKey(plugin.getClass())) {
                return;
            }
            attached.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, FlutterEngine.this, messenger));
            if (activity != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(this);
            }
        }

        public boolean has(Class<? extends FlutterPlugin> type) {
            return attached.containsKey(type);
        }

        public FlutterPlugin get(Class<? extends FlutterPlugin> type) {
            return attached.get(type);
        }

        public void remove(Class<? extends FlutterPlugin> type) {
            FlutterPlugin plugin = attached.remove(type);
            if (plugin == null) {
                return;
            }
            if (activity != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
            plugin.onDetachedFromEngine(new FlutterPlugin.FlutterPluginBinding(context, FlutterEngine.this, messenger));
        }

        public void removeAll() {
            for (Class<?> type : new ArrayList<>(attached.keySet())) {
                remove(type.asSubclass(FlutterPlugin.class));
            }
        }

        /**
         * A second call overwrites the activity without first detaching the plugins from the old
         * one, which Flutter does before attaching the new activity.
         */
        public void attachToActivity(Activity activity) {
            this.activity = activity;
            for (FlutterPlugin plugin : attached.values()) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onAttachedToActivity(this);
                }
            }
        }

        public void detachFromActivity() {
            for (FlutterPlugin plugin : attached.values()) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onDetachedFromActivity();
                }
            }
            activity = null;
        }

        /**
         * Forwards results even when no activity is attached, whereas Flutter then logs an error
         * and returns false.
         */
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            boolean handled = false;
            for (PluginRegistry.ActivityResultListener listener : new ArrayList<>(resultListeners)) {
                handled |= listener.onActivityResult(requestCode, resultCode, data);
            }
            return handled;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
            resultListeners.add(listener);
        }

        @Override
        public void removeActivityResultListener(PluginRegistry.ActivityResultListener listener) {
            resultListeners.remove(listener);
        }
    }
}
