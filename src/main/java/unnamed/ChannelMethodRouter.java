/*
 * Routes Flutter method-channel calls to a PluginBackend built from the Android context. Only one
 * method name is accepted and any other call is answered as not implemented. For the accepted
 * call, the package-name argument goes to the backend together with a wrapped result.
 */
package unnamed;

import android.content.Context;

import apkmanager.stringen.v1.Hb3d0e95d;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class ChannelMethodRouter extends Object implements MethodChannel.MethodCallHandler {
	public final PluginBackend helper;

	public ChannelMethodRouter(final Context context) {
		helper = new PluginBackend(context);
	}

	@Override
	public void onMethodCall(final MethodCall call, final MethodChannel.Result rawResult) {
		String method = call.method;
		if (!method.equals(Hb3d0e95d._se_v1("").intern())) {
			rawResult.notImplemented();
		} else {
			// argument returns null when the key is absent, and that null is passed on to the
			// backend unchanged.
			final String packageName = (String) call.argument(Hb3d0e95d._se_v1("").intern());
			helper.handle(new ChannelResultWrapper(rawResult), packageName);
		}
	}
}
