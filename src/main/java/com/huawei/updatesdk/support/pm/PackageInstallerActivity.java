/*
 * On its first launch the activity streams the APK at the given path into a new PackageInstaller
 * session and commits it with a PendingIntent that comes back to this activity. The session's
 * status then arrives as a new intent (single top) or a fresh launch. A pending-user-action status
 * opens the system's confirm screen and keeps the activity open. Any other non-success status, or
 * a local failure, is reported to InstallHelper, and the activity finishes.
 */
package com.huawei.updatesdk.support.pm;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.updatesdk.b.d.InstallHelper;
import com.huawei.updatesdk.log.UpdateLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs the APK that InstallHelper hands over (its path and package name, under its extra keys)
 * through a PackageInstaller session; the system asks the user, and the session's status comes
 * back to this activity. A failure is reported through InstallHelper as (4, reason).
 */
public class PackageInstallerActivity extends Activity {
    private static final String TAG = "PackageInstallerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same handler serves the first launch and the later status intents.
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // The status extra marks an intent sent by the committed session rather than the first
        // install request.
        if (intent.hasExtra(PackageInstaller.EXTRA_STATUS)) {
            int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            // When the system needs the user's consent, it supplies its own confirm intent; the
            // activity returns without finishing so that it can receive the final status.
            if (status == PackageInstaller.STATUS_PENDING_USER_ACTION && confirm != null) {
                startActivity(confirm);
                return;
            }
            if (status != PackageInstaller.STATUS_SUCCESS) {
                // Any status other than success, such as failure or aborted, is passed on as the
                // reason code with event 4.
                InstallHelper.reportStatus(4, status);
            }
            finish();
            return;
        }
        // the same extra keys that InstallHelper puts (hidden strings)
        String filePath = intent.getStringExtra(Hb3d0e95d._se_v1("").intern());
        String packageName = intent.getStringExtra(Hb3d0e95d._se_v1("").intern());
        try {
            install(filePath, packageName);
        } catch (IOException | RuntimeException ex) {
            UpdateLog.logException(TAG, "install failed: " + filePath, ex);
            // A failure before commit has no session status, so it is reported with the fixed
            // reason -10003.
            InstallHelper.reportStatus(4, -10003);
            finish();
        }
    }

    private void install(String filePath, String packageName) throws IOException {
        File file = new File(filePath);
        PackageInstaller installer = getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params =
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        if (!TextUtils.isEmpty(packageName)) {
            params.setAppPackageName(packageName);
        }
        int sessionId = installer.createSession(params);
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = session.openWrite(file.getName(), 0, file.length())) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // The written bytes are synced before commit so the session holds the complete
                // APK.
                session.fsync(out);
            }
            Intent status = new Intent(this, PackageInstallerActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Using the session id as the request code gives each session its own PendingIntent,
            // so FLAG_UPDATE_CURRENT cannot overwrite another session's; FLAG_MUTABLE lets the
            // system add the status extras.
            PendingIntent pending = PendingIntent.getActivity(this, sessionId, status,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            session.commit(pending.getIntentSender());
        } catch (IOException | RuntimeException ex) {
            // The failed session is abandoned so its staged data does not linger, and the error is
            // rethrown so that handle reports it and finishes.
            installer.abandonSession(sessionId);
            throw ex;
        }
    }
}
