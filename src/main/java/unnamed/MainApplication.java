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
    }

    private void startIgexin() {
    }

    private void startVivo() {
        com.vivo.push.PushManager2.getInstance().initialize(this);
        com.tencent.bugly.beta.ui.BetaNotifyManager.instance.init(this);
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
