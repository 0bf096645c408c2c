package unnamed;

import android.app.Application;

/**
 * The app's Application: starts each library the way the app's own code does, through
 * the library's public entry class.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        startGetui();
        startIgexin();
        startVivo();
        startMeizu();
        startXiaomi();
        startHuawei();
        startUpdateSdk();
    }

    private void startGetui() {
        // On a device the manifest's GtcProvider has already captured this context; Robolectric
        // creates no content provider at start, so the context is handed over here as well.
        com.getui.gtc.base.GtcProvider.setContext(this);
    }

    private void startIgexin() {
    }

    private void startVivo() {
    }

    private void startMeizu() {
    }

    private void startXiaomi() {
    }

    private void startHuawei() {
    }

    private void startUpdateSdk() {
    }
}
