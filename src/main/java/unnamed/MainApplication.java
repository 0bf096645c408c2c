package unnamed;

import android.app.Application;

import com.huawei.agconnect.core.discovery.ServiceModuleLoader;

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
        try {
            com.getui.gtc.sdk.GtcCore.InstanceHolder.getInstance();
        } catch (Throwable t) {
            android.util.Log.e("GtcCore", "start failed: " + t);
        }
    }

    private void startIgexin() {
        try {
            com.igexin.sdk.PushManager.getInstance().initialize(this);
        } catch (Throwable e) {
            android.util.Log.e("PushManager", "initialize failed: " + e);
        }
    }

    private void startVivo() {
        com.vivo.push.PushManager.getInstance().initialize(this);
        com.tencent.bugly.beta.ui.BetaNotifyManager.instance.init(this);
    }

    private void startMeizu() {
        com.meizu.cloud.pushsdk.PushManager.register(this,
                apkmanager.stringen.v1.Hb3d0e95d._se_v1("").intern(),
                apkmanager.stringen.v1.Hb3d0e95d._se_v1("").intern());
    }

    private void startXiaomi() {
        com.xiaomi.upload.task.UploadLauncher.init(this, new com.xiaomi.a.a.StatsConfig.Builder().build(this),
                new com.xiaomi.cache.MessageCache(this), new com.xiaomi.cache.StatsCacheImpl(this));
    }

    private void startHuawei() {
        new ServiceModuleLoader(this).loadModules();
    }

    private void startUpdateSdk() {
        com.huawei.updatesdk.framework.app.context.ContextHolder.getInstance().setContext(this);
    }
}
