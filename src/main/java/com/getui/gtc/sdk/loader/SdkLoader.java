/*
 * Loads the push SDK on its own HandlerThread and reports the outcome through a ServiceCallback.
 * The constructor starts the thread and a handler on its looper; sendMessage packs five strings
 * into a Bundle and posts them as a message with what set to 0, and the handler passes that Bundle
 * to pushInterface.loadSdk. pushInterface has to be assigned before that message is handled.
 * findServiceInfo separately scans the app's declared services for one that extends a given base
 * class.
 */
package com.getui.gtc.sdk.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.getui.gtc.logging.GtcLog;
import com.igexin.push.GtPushInterface;

public final class SdkLoader {
    public GtPushInterface pushInterface;
    /**
     * Filled by the first findServiceInfo call and reused for the rest of the process by every
     * instance.
     */
    private static PackageInfo packageInfo;
    /**
     * Bound to the load thread's looper, so handleMessage and the callback run on that thread, not
     * on the sender's.
     */
    public Handler handler;

    public SdkLoader(final ServiceCallback callback) {
        HandlerThread loadThread = new HandlerThread(Hb3d0e95d._se_v1("").intern());
        loadThread.start();
        handler = new Handler(loadThread.getLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                try {

                    if (msg.what < 0) {// 加载信息错误，回调失败结果
                        if (callback != null) callback.onLoadResult(false);
                        return;
                    }
                    Bundle bundle = msg.getData();
                    // 加载SDK
                    boolean success = pushInterface.loadSdk(bundle);
                    if (callback != null) callback.onLoadResult(success);
                } catch (Exception e) {
                    // A null pushInterface or a throwing loadSdk ends here and reports false.
                    GtcLog.warn(e);
                    if (callback != null) callback.onLoadResult(false);
                }
                // The thread quits after a success or an exception but not after a negative what,
                // so once a load has been tried, messages sent later are not handled.
                loadThread.quit();
            }
        };
    }

    // 找出继承自指定基类（最多向上查找5层）的服务
    public static Pair<ServiceInfo, Class> findServiceInfo(Context context, Class pushBaseServiceClass) {
        try {
            // The services are looked up once; later calls scan the cached array.
            if (packageInfo == null)
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            ServiceInfo[] services = packageInfo.services;
            if (services != null && services.length > 0) {
                for (ServiceInfo service : services) {
                    try {
                        // Failures for one service, such as a class that cannot load, are
                        // swallowed inside the loop, so the scan goes on with the next one.
                        Class<?> serviceClass = Class.forName(service.name);
                        // The base class itself is never returned, only a class below it.
                        if (serviceClass != pushBaseServiceClass) {
                            Class ancestor = serviceClass;
                            // The service class and at most four of its ancestors are compared.
                            // Example: for S extends A extends B extends Base, n goes 5, 4, 3, 2
                            // as S, A, B and Base are checked, and Base matches; a base five steps
                            // up is never reached.
                            int n = 5;
                            boolean result = false;
                            // A null base class skips the loop, so nothing matches and the pair of
                            // nulls is returned.
                            while (ancestor != null && pushBaseServiceClass != null && n > 0) {
                                if (ancestor == pushBaseServiceClass) {
                                    result = true;
                                    break;
                                }
                                if (ancestor.getSuperclass() != null) {
                                    ancestor = ancestor.getSuperclass();
                                    n--;
                                } else break;
                            }
                            if (result) {
                                // The first match in the order PackageManager lists the services
                                // wins.
                                return Pair.create(service, serviceClass);
                            }
                        }
                    } catch (Throwable ignore) {
                    }
                }
            }
        } catch (Throwable e) {
            GtcLog.Holder.getInstance().logger.e(Hb3d0e95d._se_v1("").intern(), e);
        }
        // Both members are null when nothing matched or the lookup failed.
        return Pair.create(null, null);
    }

    /**
     * Posts to the load thread and returns at once; the result comes only through the callback.
     */
    public final void sendMessage(String serviceName, String serviceClass, String transparent, String brand, String model) {
        Bundle bundle = new Bundle();
        bundle.putString(Hb3d0e95d._se_v1("").intern(), serviceName);
        bundle.putString(Hb3d0e95d._se_v1("").intern(), serviceClass);
        bundle.putString(Hb3d0e95d._se_v1("").intern(), transparent);
        bundle.putString(Hb3d0e95d._se_v1("").intern(), brand);
        bundle.putString(Hb3d0e95d._se_v1("").intern(), model);
        Message msg = Message.obtain();
        msg.setData(bundle);
        // Zero sends the handler to the load path rather than to the branch for negative values.
        msg.what = 0;
        msg.setTarget(handler);
        msg.sendToTarget();
    }
}
