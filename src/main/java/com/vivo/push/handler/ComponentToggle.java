/*
 * Applies a switch command to this app's own push components: a service state and a receiver state
 * each decide whether the first matching service and the first matching broadcast receiver become
 * disabled, enabled or reset to the manifest default. handleCommand reads both states from the
 * SwitchCommand and handles the service first, then the receiver. It does this only in a process
 * whose name differs from the package name. enableComponent and disableComponent are public static
 * helpers, and findReceivers supplies the receiver for every receiver branch.
 */
package com.vivo.push.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandTask;
import com.vivo.push.PushManager;
import com.vivo.push.Command;
import com.vivo.push.command.SwitchCommand;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PackageUtil;

import java.util.List;

/**
 * 根据推送开关，动态修改应用组件状态
 */
final class ComponentToggle extends CommandTask {
    public ComponentToggle(Command pushCommand) {
        super(pushCommand);
    }

    /**
     * Resolves this package's services for a fixed action and switches the first match to state 1
     * (COMPONENT_ENABLED_STATE_ENABLED), using flag 1 (DONT_KILL_APP) so the running process is
     * not killed. For example, a service in state 0 becomes 1 and the call returns true, while a
     * second call returns false.
     */
    public static boolean enableComponent(Context context) {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        // Limiting the intent to our own package means only this app's services can match; when
        // several match, only index 0 is changed.
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 576);
        String tag = StringDecoder._se_v1("").intern();
        if (services == null || services.size() <= 0) {
            LogUtil.error(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, services.get(0).serviceInfo.name);
        // Reading the current state first avoids a redundant write and lets the return value
        // report whether anything actually changed.
        if (packageManager.getComponentEnabledSetting(componentName) != 1) {
            packageManager.setComponentEnabledSetting(componentName, 1, 1);
            LogUtil.d(tag, StringDecoder._se_v1("").intern());
            return true;
        }
        LogUtil.d(tag, StringDecoder._se_v1("").intern());
        return false;
    }

    /**
     * Mirrors enableComponent but targets state 2 (COMPONENT_ENABLED_STATE_DISABLED). It returns
     * true only on a real change and false when no service resolves or the service is already
     * disabled.
     */
    public static boolean disableComponent(Context context) {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 576);
        String tag = StringDecoder._se_v1("").intern();
        if (services == null || services.size() <= 0) {
            LogUtil.error(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, services.get(0).serviceInfo.name);
        if (packageManager.getComponentEnabledSetting(componentName) != 2) {
            packageManager.setComponentEnabledSetting(componentName, 2, 1);
            LogUtil.d(tag, StringDecoder._se_v1("").intern());
            return true;
        }
        LogUtil.d(tag, StringDecoder._se_v1("").intern());
        return false;
    }

    /**
     * Query exceptions are swallowed, so the returned list may be null or empty, and every caller
     * checks for both.
     */
    private static List<ResolveInfo> findReceivers(Context context) {
        List<ResolveInfo> list;
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        list = null;
        intent.setPackage(context.getPackageName());
        try {
            list = context.getPackageManager().queryBroadcastReceivers(intent, 576);
        } catch (Exception unused) {
        }
        // Fall back to a second action when the first one matches no receiver
        if (list == null || list.size() <= 0) {
            Intent intent2 = new Intent(StringDecoder._se_v1("").intern());
            intent2.setPackage(context.getPackageName());
            try {
                list = context.getPackageManager().queryBroadcastReceivers(intent2, 576);
            } catch (Exception unused2) {
            }
        }
        return list;
    }

    @Override // com.vivo.push.CommandTask
    public final void handleCommand(Command pushCommand) {
        // If the process name is null, equals returns false and the command is still applied.
        String processName = PackageUtil.getProcessName(this.context);
        String packageName = this.context.getPackageName();
        if (!packageName.equals(processName)) {
            // The cast means this task must be built with a SwitchCommand; any other Command type
            // throws ClassCastException here.
            SwitchCommand switchCommand = (SwitchCommand) pushCommand;
            int serviceState = switchCommand.getServiceState();
            int receiverState = switchCommand.getReceiverState();
            String switchMessage = StringDecoder._se_v1("").intern() + serviceState + StringDecoder._se_v1("").intern() + receiverState;
            String tag = StringDecoder._se_v1("").intern();
            LogUtil.d(tag, switchMessage);
            String alreadyDefaultMessage = StringDecoder._se_v1("").intern();
            // The service and receiver states are independent: 2, 1 and 0 mean disabled, enabled
            // and default, and any other value leaves that component untouched.
            if (serviceState == 2) {
                disableComponent(this.context);
            } else if (serviceState == 1) {
                enableComponent(this.context);
            } else if (serviceState == 0) {
                // No helper exists for state 0, so the lookup-and-compare pattern of
                // enableComponent is repeated inline to reset the service to its manifest default.
                Context context = this.context;
                Intent intent = new Intent(StringDecoder._se_v1("").intern());
                intent.setPackage(context.getPackageName());
                List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 576);
                if (services == null || services.size() <= 0) {
                    LogUtil.error(tag, StringDecoder._se_v1("").intern());
                } else {
                    PackageManager packageManager = context.getPackageManager();
                    ComponentName componentName = new ComponentName(context, services.get(0).serviceInfo.name);
                    if (packageManager.getComponentEnabledSetting(componentName) != 0) {
                        packageManager.setComponentEnabledSetting(componentName, 0, 1);
                        LogUtil.d(tag, StringDecoder._se_v1("").intern());
                    } else {
                        LogUtil.d(tag, alreadyDefaultMessage);
                    }
                }
            }
            // Disabling the receiver also releases the PushManager instance, and that release runs
            // even when no receiver was found or its name was empty.
            if (receiverState == 2) {
                Context context = this.context;
                List<ResolveInfo> receivers = findReceivers(context);
                if (receivers == null || receivers.size() <= 0) {
                    LogUtil.error(tag, StringDecoder._se_v1("").intern());
                } else {
                    // Only the first resolved receiver is changed, and an empty class name is
                    // logged instead of being passed to ComponentName.
                    String receiverName = receivers.get(0).activityInfo.name;
                    String message;
                    if (TextUtils.isEmpty(receiverName)) {
                        message = StringDecoder._se_v1("").intern();
                    } else {
                        PackageManager packageManager = context.getPackageManager();
                        ComponentName componentName = new ComponentName(context, receiverName);
                        if (packageManager.getComponentEnabledSetting(componentName) != 2) {
                            packageManager.setComponentEnabledSetting(componentName, 2, 1);
                            message = StringDecoder._se_v1("").intern();
                        } else {
                            message = StringDecoder._se_v1("").intern();
                        }
                    }
                    LogUtil.d(tag, message);
                }
                PushManager.getInstance().release();
            } else if (receiverState == 1) {
                Context context = this.context;
                List<ResolveInfo> receivers = findReceivers(context);
                if (receivers == null || receivers.size() <= 0) {
                    LogUtil.error(tag, StringDecoder._se_v1("").intern());
                    // These early returns end handleCommand, because the receiver branch is its
                    // last step.
                    return;
                }
                String receiverName = receivers.get(0).activityInfo.name;
                if (TextUtils.isEmpty(receiverName)) {
                    LogUtil.d(tag, StringDecoder._se_v1("").intern());
                    return;
                }
                PackageManager packageManager = context.getPackageManager();
                ComponentName componentName = new ComponentName(context, receiverName);
                if (packageManager.getComponentEnabledSetting(componentName) != 1) {
                    packageManager.setComponentEnabledSetting(componentName, 1, 1);
                    LogUtil.d(tag, StringDecoder._se_v1("").intern());
                } else {
                    LogUtil.d(tag, StringDecoder._se_v1("").intern());
                }
            } else if (receiverState == 0) {
                Context context = this.context;
                List<ResolveInfo> receivers = findReceivers(context);
                if (receivers == null || receivers.size() <= 0) {
                    LogUtil.error(tag, StringDecoder._se_v1("").intern());
                    return;
                }
                String receiverName = receivers.get(0).activityInfo.name;
                if (TextUtils.isEmpty(receiverName)) {
                    LogUtil.d(tag, StringDecoder._se_v1("").intern());
                    return;
                }
                PackageManager packageManager = context.getPackageManager();
                ComponentName componentName = new ComponentName(context, receiverName);
                if (packageManager.getComponentEnabledSetting(componentName) != 0) {
                    packageManager.setComponentEnabledSetting(componentName, 0, 1);
                    LogUtil.d(tag, StringDecoder._se_v1("").intern());
                    return;
                }
                // alreadyDefaultMessage is shared with the service's default branch, so both log
                // the same text when the state is already 0.
                LogUtil.d(tag, alreadyDefaultMessage);
            }
        }
    }
}
