/*
 * Exposes three operations to Flutter over one method channel, each passing to AudioHelper the
 * application context stored on attach. Any other method name gets notImplemented.
 */
package unnamed;

import android.content.Context;

import apkmanager.stringen.v1.Hb3d0e95d;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class AudioManagerPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {
   public MethodChannel channel;
   public Context applicationContext;

   @Override
   public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
      // The channel and context are set on attach and the handler is this instance; detach clears
      // both.
      channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), Hb3d0e95d._se_v1("").intern());
      channel.setMethodCallHandler(this);
      applicationContext = flutterPluginBinding.getApplicationContext();
   }

   @Override
   public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
      channel.setMethodCallHandler(null);
      applicationContext = null;
   }

   @Override
   public void onMethodCall(MethodCall call, MethodChannel.Result result) {
      if (call.method.equals(Hb3d0e95d._se_v1("").intern())){
          // toString accepts both numeric and text arguments. A missing argument throws a
          // NullPointerException, and a non-numeric one a NumberFormatException, before
          // AudioHelper is reached.
          Integer dataValue = Integer.valueOf(call.argument(Hb3d0e95d._se_v1("").intern()).toString());

      AudioHelper.set(applicationContext, dataValue);

          result.success(null);
      } else if(call.method.equals(Hb3d0e95d._se_v1("").intern())){
          AudioHelper.reset(applicationContext);
          result.success(null);
      }else if(call.method.equals(Hb3d0e95d._se_v1("").intern())){
          // AudioHelper's value is returned unchanged.
          result.success(AudioHelper.get(applicationContext));
      }else
          result.notImplemented();
   }
}
