/*
 * Flutter plugin that, when attached, builds a PluginCallHandler from the application context and
 * messenger and registers it on a named MethodChannel. The handler is disposed when the engine is
 * about to restart and again when the plugin detaches. Detaching also clears the channel's handler
 * so no further calls reach the disposed one.
 */
package unnamed;

import android.content.Context;

import apkmanager.stringen.v1.Hb3d0e95d;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class FlutterChannelPlugin extends Object implements FlutterPlugin {
	public PluginCallHandler handler;
	public MethodChannel channel;

	public static PluginCallHandler getHandler(final FlutterChannelPlugin instance) {
		return instance.handler;
	}

	@Override
	public void onAttachedToEngine(final FlutterPluginBinding flutterPluginBinding) {
		final Context context = flutterPluginBinding.getApplicationContext();
		final BinaryMessenger messenger = flutterPluginBinding.getBinaryMessenger();
		handler = new PluginCallHandler(context, messenger);
		channel = new MethodChannel(messenger, Hb3d0e95d._se_v1("").intern());
		channel.setMethodCallHandler(handler);
		// The listener reads the handler field at restart time, so it disposes whichever handler
		// the field holds then.
		flutterPluginBinding.getFlutterEngine().addEngineLifecycleListener(
				new FlutterEngine.EngineLifecycleListener() {
					@Override
					public void onPreEngineRestart() {
						getHandler(FlutterChannelPlugin.this).dispose();
					}

					@Override
					public void onEngineWillDestroy() {
					}
				}
		);
	}

	@Override
	public void onDetachedFromEngine(final FlutterPlugin.FlutterPluginBinding binding) {
		handler.dispose();
		handler = null;
		channel.setMethodCallHandler(null);
	}
}
