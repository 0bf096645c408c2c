/*
 * A process-wide singleton that starts a dedicated HandlerThread and funnels SDK work onto it. The
 * constructor initializes IdManager, the DimConfigLoader instance and ReportManager on the
 * caller's thread. It then posts a task that builds an SdkInfo for this module and hands it to the
 * StubCache client. requestCid, initSdk and removeRecords each post to the same handler, so their
 * tasks run one at a time in posting order. Exceptions inside those tasks are logged rather than
 * thrown to callers.
 */
package com.getui.gtc.sdk;

import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.IdManager;
import com.getui.gtc.dyc.config.ConfigApi;
import com.getui.gtc.entity.ConfigSet;
import com.getui.gtc.plugin.StubCache;
import com.getui.gtc.report.ReportManager;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.config.DimConfigLoader;
import com.getui.gtc.logging.GtcLog;

import java.util.Arrays;
import java.util.Map;

/**
 * 单例作用域，GTC SDK核心功能总入口类
 */
public final class GtcCore {

    /**
     * The shared StubCache; worker tasks pass it SdkInfo updates and stub removals.
     */
    public final StubCache client;

    /**
     * 工作线程Handler
     */
    private final Handler handler;

    private GtcCore() {
        // start must precede getLooper, because on a thread that was never started getLooper
        // returns null.
        HandlerThread worker = new HandlerThread(Hb3d0e95d._se_v1("").intern());
        worker.start();
        handler = new Handler(worker.getLooper());
        // client is assigned before the task below is posted, since that task reads it.
        client = StubCache.SingletonHolder.getInstance();
        // 初始化ID管理
        IdManager.init();
        // 初始化配置管理
        DimConfigLoader.InstanceHolder.getInstance();
        ReportManager.start();
        // 在工作线程中登记本模块的SDK信息
        handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    // psUrl fills a format string constant with the server address returned by
                    // ServerManager for a name constant.
                    SdkInfo.Builder builder = new SdkInfo.Builder()
                            .moduleName(Hb3d0e95d._se_v1("").intern())
                            .version(Hb3d0e95d._se_v1("").intern())
                            .appid(IdManager.appId)
                            .cid(IdManager.clientId)
                            .psUrl(String.format(Hb3d0e95d._se_v1("").intern(), ServerManager.getServer(Hb3d0e95d._se_v1("").intern())));
                    try {
                        // The stub is added only when the named class can be loaded; a
                        // ClassNotFoundException just leaves it out.
                        Class.forName(Hb3d0e95d._se_v1("").intern());
                        builder.addStub(Hb3d0e95d._se_v1("").intern(), false);
                    } catch (ClassNotFoundException ignore) {
                    }
                    client.update(builder.build());
                } catch (Throwable e) {
                    GtcLog.warn(e);
                }
            }
        });
    }

    /**
     * 在工作线程中注册CID回调，并立即返回当前CID
     *
     * @param callback 用于接收CID更新回调
     * @return 当前CID
     */
    public final String requestCid(final GtcIdCallback callback) {
        // Registration runs later on the worker thread, after any tasks posted earlier.
        handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    IdManager.registerCallback(callback);
                } catch (Exception e) {
                    GtcLog.error(e);
                }
            }
        });
        // Returned without waiting for the posted registration, so it is the clientId value at
        // call time.
        return IdManager.clientId;
    }

    /**
     * Hands another module's SdkInfo to the client on the worker thread, queued after earlier
     * tasks.
     */
    public final void initSdk(final SdkInfo info) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    client.update(info);
                } catch (Throwable e) {
                    GtcLog.warn(e);
                }
            }
        });
    }

    /**
     * For each id, finds the first stored config set with an item of that id, removes its stub and
     * rewrites that config without the item.
     */
    public final void removeRecords(final int[] ids) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    // A null array ends the task; an empty array does nothing.
                    if (ids == null) {
                        return;
                    }
                    GtcLog.debug(Hb3d0e95d._se_v1("").intern() + Arrays.toString(ids));
                    for (int id : ids) {
                        // Configs are re-read for every id, so each id sees the changes saved for
                        // earlier ids.
                        Map<String, Map<String, String>> configs = ConfigApi.getAllConfigs(GtcProvider.context());
                        if (configs == null) {
                            // A null result ends the whole task, and the remaining ids are
                            // skipped.
                            return;
                        }

                        for (Map.Entry<String, Map<String, String>> entry : configs.entrySet()) {
                            Map<String, String> values = entry.getValue();
                            if (values == null) {
                                continue;
                            }
                            // Entries whose values are null or do not parse into a ConfigSet are
                            // skipped.
                            ConfigSet set = ConfigSet.parse(values);
                            if (set == null) {
                                continue;
                            }
                            ConfigSet.ConfigItem item = set.getItem(id);
                            if (item == null) {
                                continue;
                            }
                            GtcLog.debug(Hb3d0e95d._se_v1("").intern() + id + Hb3d0e95d._se_v1("").intern());
                            // The item's url names the stub that is dropped from the client before
                            // the config is rewritten.
                            client.removeStub(item.url);
                            set.items.remove(id);
                            // The edited set is serialized back under a key constant and saved
                            // under the same config key.
                            values.put(Hb3d0e95d._se_v1("").intern(), set.toJson());
                            ConfigApi.putConfig(GtcProvider.context(), entry.getKey(), values);
                            // Stops at the first config holding this id; other configs with the
                            // same id are left unchanged.
                            break;
                        }
                    }

                } catch (Throwable e) {
                    GtcLog.warn(e);
                }
            }
        });
    }

    /**
     * Class initialization of this holder creates the one GtcCore instance on first use of
     * getInstance.
     */
    public static final class InstanceHolder {
        private static final GtcCore instance = new GtcCore();

        public static GtcCore getInstance() {
            return instance;
        }
    }
}
