/*
 * Serves two method-channel calls from Dart: one starts an activity for a package URI built from a
 * given or the host app's package name, and the other hands a file to an activity through a
 * FileProvider content URI. A file request is parked in pendingFile and pendingResult. On API 26
 * and up, when the app may not request package installs, the user is first sent to the
 * unknown-app-sources screen, and the request resumes in onActivityResult under request code
 * 10086. installApk answers the parked call and clears both fields.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import apkmanager.stringen.v1.Hb3d0e95d;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;

public class ApkInstallerPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {

    /**
     * Set in setupChannel from engine attachment; it feeds the permission check and the
     * FileProvider authority, and is null after engine detach.
     */
    public Context context;

    /**
     * Null after onDetachedFromActivity, so calls that start activities need an attached activity.
     */
    public Activity activity;

    public MethodChannel channel;

    /**
     * Request waiting on the settings screen; a second request made before that screen returns
     * overwrites it.
     */
    public File pendingFile;

    public MethodChannel.Result pendingResult;

    /**
     * Always this, so attach and reattach register the same listener object.
     */
    public final PluginRegistry.ActivityResultListener getActivityResultListener() {
        return this;
    }

    /**
     * A null packageName falls back to the host app's own name.
     */
    public final void openAppDetails(final Activity activity, String packageName) {
        if (packageName == null) packageName = activity.getPackageName();
        Uri packageNameUri = Uri.parse(Hb3d0e95d._se_v1("").intern() + packageName);
        Intent appDetailIntent = new Intent(Hb3d0e95d._se_v1("").intern(), packageNameUri);
        appDetailIntent.addFlags(1208483840);
        activity.startActivity(appDetailIntent);
    }

    /**
     * A null, missing or zero-byte file answers false without starting anything. Otherwise read
     * permission is granted on a content URI under the authority package name plus a fixed suffix,
     * and true only means the activity was started.
     */
    public final void installApk(File file, MethodChannel.Result result) {
        if (file == null || !file.exists() || file.length() <= 0) {
            if (result != null) result.success(false);
        } else {
            Intent intent = new Intent(Hb3d0e95d._se_v1("").intern());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri data = FileProvider.getUriForFile(context, context.getPackageName() + Hb3d0e95d._se_v1("").intern(), file);
            intent.setDataAndType(data, Hb3d0e95d._se_v1("").intern());
            activity.startActivity(intent);
            if (result != null) result.success(true);
        }
        pendingFile = null;
        pendingResult = null;
    }

    public final void startInstall(File file, MethodChannel.Result result) {
        // Stored before the permission check so onActivityResult can replay the request.
        pendingFile = file;
        pendingResult = result;
        if (Build.VERSION.SDK_INT >= 26 && !context.getPackageManager().canRequestPackageInstalls()) {
            // Returns without answering Dart; the answer comes later through onActivityResult.
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName())), 10086);
            return;
        }
        this.installApk(file, result);
    }

    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    public final void setupChannel(Context context, BinaryMessenger messenger) {
        this.context = context;
        this.channel = new MethodChannel(messenger, Hb3d0e95d._se_v1("").intern());
        channel.setMethodCallHandler(this);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes return false and are left to other listeners.
        if (requestCode == 10086) {
            if (resultCode == Activity.RESULT_OK) {
                // Re-enters startInstall, so the permission is checked again and the settings
                // screen reopens if it is still missing.
                this.startInstall(pendingFile, pendingResult);
                return true;
            }
            this.installApk(null, pendingResult); // not allowed: answers false and drops the pending call
            return false;
        }
        return false;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        this.setActivity(binding.getActivity());
        binding.addActivityResultListener(this.getActivityResultListener());
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        setupChannel(binding.getApplicationContext(), binding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromActivity() {
        this.activity = null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        context = null;
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        if (method.equals(Hb3d0e95d._se_v1("").intern())) {
            String packageName = call.argument(Hb3d0e95d._se_v1("").intern());
            openAppDetails(activity, packageName);
            result.success(true);
        } else {
            String installMethod = Hb3d0e95d._se_v1("").intern();
            if (method.equals(installMethod)) {
                String path = call.argument(Hb3d0e95d._se_v1("").intern());
                // Covers both an absent argument and an empty string; the error code is the method
                // name.
                if (TextUtils.isEmpty(path)) {
                    result.error(installMethod, Hb3d0e95d._se_v1("").intern(), null);
                } else {
                    startInstall(new File(path), result);
                }
            } else {
                result.notImplemented();
            }
        }
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
        // onAttachedToActivity already added the listener; this remove and add leave it registered
        // on the new binding.
        binding.removeActivityResultListener(this.getActivityResultListener());
        binding.addActivityResultListener(this.getActivityResultListener());
    }

}
