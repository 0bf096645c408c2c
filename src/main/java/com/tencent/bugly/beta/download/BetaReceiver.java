/*
 * Receives broadcasts and handles each one on a worker thread for an app-upgrade download. On a
 * network-type change it stores the new type in shared static state and tells every registered
 * download listener the old and new types. On a notification action it reads an int extra. It then
 * either acts on the current download task by its status (install, stop, reuse a verified file or
 * restart the download) or shows the upgrade UI. addTask fills the listener map that the network
 * branch walks, keyed by download URL.
 */
package com.tencent.bugly.beta.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.tencent.bugly.beta.global.BetaUtils;
import com.tencent.bugly.beta.global.GlobalState;
import com.tencent.bugly.beta.ui.BetaNotifyManager;
import com.tencent.bugly.beta.ui.NetNotifyDialog;
import com.tencent.bugly.beta.ui.UiManager;
import com.tencent.bugly.beta.ui.UpgradeDialog;
import com.tencent.bugly.beta.upgrade.UpgradeState;
import com.tencent.bugly.proguard.WorkerThreads;
import com.tencent.bugly.proguard.ErrorLog;
import com.tencent.bugly.proguard.FileDigest;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class BetaReceiver extends BroadcastReceiver {

    /**
     * Download listeners keyed by download URL: addTask puts entries, the stop branch removes
     * them, and network changes read them all. The map is concurrent, so iterating on a worker
     * thread tolerates changes made elsewhere.
     */
    public static ConcurrentHashMap<String, DownloadNetListener> netListeners;
    /**
     * Last seen network type. addTask and each network broadcast overwrite it, and it becomes the
     * old value passed to listeners on the next change.
     */
    public static int netStatus;
    /**
     * Action that sends an intent down the network-change branch of onReceive.
     */
    public static String CONNECTIVITY_CHANGE;

    static {
        BetaReceiver.netListeners = new ConcurrentHashMap<String, DownloadNetListener>(3);
        BetaReceiver.netStatus = 0;
        BetaReceiver.CONNECTIVITY_CHANGE = Hb3d0e95d._se_v1("").intern();
    }

    // 将任务添加到网络监听器
    public static synchronized void addTask(DownloadTask task) {
        // Refreshes netStatus first, so the new listener's next change is measured from the
        // current network.
        BetaReceiver.netStatus = BetaUtils.getNetType(GlobalState.instance.context);
        NetNotifyDialog dialog = new NetNotifyDialog();
        dialog.task = task;
        // A second task with the same URL replaces the earlier listener rather than adding another
        // one.
        BetaReceiver.netListeners.put(task.getDownloadUrl(), new DownloadNetListener(2, task, Boolean.FALSE, dialog));
    }

    @Override
    public synchronized void onReceive(final Context context, final Intent intent) {
        // Handling runs on a worker thread, so the synchronized modifier only serializes the
        // hand-off, not the work. The context and intent are captured for use when the task runs.
        WorkerThreads.getInstance().execute(new Runnable(){

            @Override
            public void run() {
                try {
                    /**
                     * 监听网络类型变化
                     */
                    if (intent.getAction().equals(BetaReceiver.CONNECTIVITY_CHANGE)) {
                        // The previous type must be read before netStatus is overwritten so
                        // listeners receive both values. The return skips the notification branch.
                        int oldNetType = BetaReceiver.netStatus;
                        BetaReceiver.netStatus = BetaUtils.getNetType(context);
                        for (DownloadNetListener listener : BetaReceiver.netListeners.values()) {
                            listener.onNetTypeChanged(oldNetType, BetaReceiver.netStatus);
                        }
                        return;
                    }
                    /**处理通知发来的操作**/
                    if (intent.getAction().equals(BetaNotifyManager.instance.intentFilter)) {
                        String action = Hb3d0e95d._se_v1("").intern();
                        // A missing extra yields -1, which falls to the default logging branch.
                        int type = intent.getIntExtra(action, -1);

                        switch (type) {
                            case 1: {
                                DownloadTask task = BetaNotifyManager.instance.task;
                                if (task == null) {
                                    break;
                                }
                                // Statuses not listed here do nothing, but they still reach the
                                // dialog refresh below.
                                switch (task.getStatus()) {
                                    case 1:
                                        BetaUtils.installApk(GlobalState.instance.context, task.getSaveFile(), task.getMD5());
                                        break;
                                    case 2:
                                        // Removing the listener before stopping keeps later
                                        // network changes from acting on the stopped task.
                                        BetaReceiver.netListeners.remove(task.getDownloadUrl());
                                        task.stop();
                                        break;
                                    case 0:
                                    case 3:
                                    case 4:
                                    case 5:
                                        File file = task.getSaveFile();
                                        // An existing file is reused only when its name ends with
                                        // the expected suffix and its digest equals the task's
                                        // expected value upper-cased. An empty expected value
                                        // always forces a new download.
                                        if (file != null && file.exists() && file.getName().endsWith(Hb3d0e95d._se_v1("").intern())) {
                                            String md5 = FileDigest.hex(file, Hb3d0e95d._se_v1("").intern());
                                            // 如果文件已存在，且MD5校验通过
                                            if (!TextUtils.isEmpty(task.getMD5()) && TextUtils.equals(task.getMD5().toUpperCase(), md5)) {
                                                BetaUtils.installApk(GlobalState.instance.context, task.getSaveFile(), task.getMD5());
                                                // This break leaves only the status switch, so the
                                                // dialog refresh below still runs.
                                                break;
                                            }
                                        }
                                        // Registering before the download starts lets network
                                        // changes reach the task during the transfer.
                                        BetaReceiver.addTask(task);
                                        task.download();
                                        break;
                                }

                                // The built-in dialog is refreshed only when no custom upgrade
                                // listener is set and a dialog instance exists.
                                if (UpgradeState.instance.upgradeListener == null) {
                                    UpgradeDialog upgradeDialog = UpgradeDialog.instance;
                                    if (upgradeDialog != null) {
                                        upgradeDialog.updateBtn(task);
                                    }
                                }
                                break;
                            }
                            case 2: {
                                UiManager.show(BetaNotifyManager.instance.fragment, true, true, 0L);
                                break;
                            }
                            default: {
                                String msg = Hb3d0e95d._se_v1("").intern();
                                Log.v("", msg);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Falls back to printing the stack trace when ErrorLog.log returns false.
                    if (!ErrorLog.log(e)) {
                        e.printStackTrace();
                    }
                }
            }

        });

    }

}
