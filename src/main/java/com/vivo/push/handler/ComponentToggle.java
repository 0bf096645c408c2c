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

    public static boolean enableComponent(Context context) {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 576);
        String str = StringDecoder._se_v1("").intern();
        if (services == null || services.size() <= 0) {
            LogUtil.error(str, StringDecoder._se_v1("").intern());
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, services.get(0).serviceInfo.name);
        if (packageManager.getComponentEnabledSetting(componentName) != 1) {
            packageManager.setComponentEnabledSetting(componentName, 1, 1);
            LogUtil.d(str, StringDecoder._se_v1("").intern());
            return true;
        }
        LogUtil.d(str, StringDecoder._se_v1("").intern());
        return false;
    }

    public static boolean disableComponent(Context context) {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 576);
        String str = StringDecoder._se_v1("").intern();
        if (services == null || services.size() <= 0) {
            LogUtil.error(str, StringDecoder._se_v1("").intern());
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, services.get(0).serviceInfo.name);
        if (packageManager.getComponentEnabledSetting(componentName) != 2) {
            packageManager.setComponentEnabledSetting(componentName, 2, 1);
            LogUtil.d(str, StringDecoder._se_v1("").intern());
            return true;
        }
        LogUtil.d(str, StringDecoder._se_v1("").intern());
        return false;
    }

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
        String processName = PackageUtil.getProcessName(this.context);
        String packageName = this.context.getPackageName();
        if (!packageName.equals(processName)) {
            SwitchCommand switchCommand = (SwitchCommand) pushCommand;
            int startHour = switchCommand.getStartHour();
            int endHour = switchCommand.getEndHour();
            String str = StringDecoder._se_v1("").intern() + startHour + StringDecoder._se_v1("").intern() + endHour;
            String tag = StringDecoder._se_v1("").intern();
            LogUtil.d(tag, str);
            String alreadyDefaultMessage = StringDecoder._se_v1("").intern();
            if (startHour == 2) {
                disableComponent(this.context);
            } else if (startHour == 1) {
                enableComponent(this.context);
            } else if (startHour == 0) {
                Context context = this.context;
                Intent intent = new Intent(StringDecoder._se_v1("").intern());
                intent.setPackage(context.getPackageName());
                List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
                if (queryIntentServices == null || queryIntentServices.size() <= 0) {
                    LogUtil.error(tag, StringDecoder._se_v1("").intern());
                } else {
                    PackageManager packageManager = context.getPackageManager();
                    ComponentName componentName = new ComponentName(context, queryIntentServices.get(0).serviceInfo.name);
                    if (packageManager.getComponentEnabledSetting(componentName) != 0) {
                        packageManager.setComponentEnabledSetting(componentName, 0, 1);
                        LogUtil.d(tag, StringDecoder._se_v1("").intern());
                    } else {
                        LogUtil.d(tag, alreadyDefaultMessage);
                    }
                }
            }
            if (endHour == 2) {
                Context context2 = this.context;
                List<ResolveInfo> queryBroadcastReceivers = findReceivers(context2);
                if (queryBroadcastReceivers == null || queryBroadcastReceivers.size() <= 0) {
                    LogUtil.error(tag, StringDecoder._se_v1("").intern());
                } else {
                    String str2 = queryBroadcastReceivers.get(0).activityInfo.name;
                    String message;
                    if (TextUtils.isEmpty(str2)) {
                        message = StringDecoder._se_v1("").intern();
                    } else {
                        PackageManager packageManager2 = context2.getPackageManager();
                        ComponentName componentName2 = new ComponentName(context2, str2);
                        if (packageManager2.getComponentEnabledSetting(componentName2) != 2) {
                            packageManager2.setComponentEnabledSetting(componentName2, 2, 1);
                            message = StringDecoder._se_v1("").intern();
                        } else {
                            message = StringDecoder._se_v1("").intern();
                        }
                    }
                    LogUtil.d(tag, message);
                }
                PushManager.getInstance().release();
            } else if (endHour == 1) {
                Context context3 = this.context;
                List<ResolveInfo> queryBroadcastReceivers2 = findReceivers(context3);
                if (queryBroadcastReceivers2 == null || queryBroadcastReceivers2.size() <= 0) {
                    LogUtil.error(tag, StringDecoder._se_v1("").intern());
                    return;
                }
                String str3 = queryBroadcastReceivers2.get(0).activityInfo.name;
                if (TextUtils.isEmpty(str3)) {
                    LogUtil.d(tag, StringDecoder._se_v1("").intern());
                    return;
                }
                PackageManager packageManager3 = context3.getPackageManager();
                ComponentName componentName3 = new ComponentName(context3, str3);
                if (packageManager3.getComponentEnabledSetting(componentName3) != 1) {
                    packageManager3.setComponentEnabledSetting(componentName3, 1, 1);
                    LogUtil.d(tag, StringDecoder._se_v1("").intern());
                } else {
                    LogUtil.d(tag, StringDecoder._se_v1("").intern());
                }
            } else if (endHour == 0) {
                Context context4 = this.context;
                List<ResolveInfo> queryBroadcastReceivers3 = findReceivers(context4);
                if (queryBroadcastReceivers3 == null || queryBroadcastReceivers3.size() <= 0) {
                    LogUtil.error(tag, StringDecoder._se_v1("").intern());
                    return;
                }
                String str4 = queryBroadcastReceivers3.get(0).activityInfo.name;
                if (TextUtils.isEmpty(str4)) {
                    LogUtil.d(tag, StringDecoder._se_v1("").intern());
                    return;
                }
                PackageManager packageManager4 = context4.getPackageManager();
                ComponentName componentName4 = new ComponentName(context4, str4);
                if (packageManager4.getComponentEnabledSetting(componentName4) != 0) {
                    packageManager4.setComponentEnabledSetting(componentName4, 0, 1);
                    LogUtil.d(tag, StringDecoder._se_v1("").intern());
                    return;
                }
                LogUtil.d(tag, alreadyDefaultMessage);
            }
        }
    }
}
