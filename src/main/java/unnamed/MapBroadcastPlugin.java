/*
 * Keeps one map in a static field shared by every engine that has attached this plugin. One
 * incoming method stores the first list argument as that map and answers null. It then invokes a
 * fixed method with the map on every registered instance's channel, the caller's included; another
 * method returns the stored map. Instances join the static list on engine attach and leave it on
 * detach.
 */
package unnamed;

import apkmanager.stringen.v1.Hb3d0e95d;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MapBroadcastPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    public static List<MapBroadcastPlugin> instances = new ArrayList<MapBroadcastPlugin>();

    /**
     * Null until the first store, so the read method answers null before then.
     */
    public static Map<?, ?> sharedData;

    public MethodChannel channel;

    public ChannelHelper helper;

    public final void sendEvent(String method, Object... args) {
        for (final MapBroadcastPlugin instance : instances) {
            // A fresh list per instance; e.g. sendEvent(name, map) sends the one-element list
            // [map].
            ArrayList methodArgs = new ArrayList<>(Arrays.asList(args));
            instance.channel.invokeMethod(method, methodArgs);
        }
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        BinaryMessenger messenger = binding.getBinaryMessenger();
        channel = new MethodChannel(messenger, Hb3d0e95d._se_v1("").intern());
        channel.setMethodCallHandler(this);
        helper = new ChannelHelper(binding.getApplicationContext(), messenger);
        instances.add(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
        helper.dispose();
        helper = null;
        instances.remove(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        List<?> arguments = ((List<?>) call.arguments);
        String method = call.method;
        if (method.equals(Hb3d0e95d._se_v1("").intern())) {
            Map<?, ?> sharedMapData = ((Map<?, ?>) arguments.get(0));
            sharedData = sharedMapData;
            // Answers before broadcasting, so the caller does not wait on event delivery.
            result.success(null);
            sendEvent(Hb3d0e95d._se_v1("").intern(), sharedMapData);
        } else if (method.equals(Hb3d0e95d._se_v1("").intern())) {
            result.success(sharedData);
        } else {
            result.notImplemented();
        }
    }

}
