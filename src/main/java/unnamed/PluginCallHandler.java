package unnamed;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

/** FlutterChannelPlugin's handler: the package check of ChannelMethodRouter, bound to one engine. */
public class PluginCallHandler extends ChannelMethodRouter {
    private BinaryMessenger messenger;

    public PluginCallHandler(Context context, BinaryMessenger messenger) {
        super(context);
        this.messenger = messenger;
    }

    public boolean isDisposed() {
        return messenger == null;
    }

    public void dispose() {
        messenger = null;
    }
}
