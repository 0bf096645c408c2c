package unnamed;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/** The Flutter front end's host: registers the app's plugins on its engine. */
public class MainActivity extends FlutterActivity {

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        registerWith(flutterEngine);
    }

    /** What a generated plugin registrant does: attach each plugin to the engine. */
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new AudioManagerPlugin());
        flutterEngine.getPlugins().add(new FlutterChannelPlugin());
        flutterEngine.getPlugins().add(new MapBroadcastPlugin());
        flutterEngine.getPlugins().add(new ApkInstallerPlugin());
    }
}
