package unnamed;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

/** The context and messenger that a MapBroadcastPlugin instance holds while attached. */
public class ChannelHelper {
    private Context context;
    private BinaryMessenger messenger;

    public ChannelHelper(Context context, BinaryMessenger messenger) {
        this.context = context;
        this.messenger = messenger;
    }

    public void dispose() {
        context = null;
        messenger = null;
    }
}
