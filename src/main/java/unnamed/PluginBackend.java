/*
 * handle looks up the package together with its signatures. A missing package, an unparsable
 * certificate or an absent signature fails on the channel result at once. Otherwise a CommandTask
 * is queued on a single shared worker thread. The task gets this backend as its ResultReporter, so
 * its outcome goes back to Flutter through reportExitCode or reportError.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the check for an installed package: its APK path and the public key of its signing
 * certificate go to a CommandTask on a worker thread, which reports back through this class.
 */
public class PluginBackend implements ResultReporter {
    /**
     * One worker shared by all instances: tasks run one at a time, in the order they are
     * submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final Context context;

    public PluginBackend(Context context) {
        this.context = context;
    }

    /**
     * GET_SIGNATURES and PackageInfo.signatures are deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public void handle(ChannelResultWrapper result, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                reportError(result, "NO_SIGNATURE", packageName);
                return;
            }
            // Only the first signature is used; sourceDir is the path of the package's APK.
            EXECUTOR.execute(new CommandTask(info.applicationInfo.sourceDir, publicKey(info.signatures[0]), this, result));
        } catch (PackageManager.NameNotFoundException | CertificateException e) {
            // NOT_FOUND covers both an unknown package and a certificate that fails to parse, with
            // the exception's message as the detail.
            reportError(result, "NOT_FOUND", e.getMessage());
        }
    }

    private static String publicKey(Signature signature) throws CertificateException {
        // The signature bytes are parsed as an X.509 certificate, and only the encoded public key
        // is kept. NO_WRAP gives a single-line Base64 string.
        byte[] key = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(signature.toByteArray()))
                .getPublicKey().getEncoded();
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }

    @Override
    public void reportExitCode(MethodChannel.Result result, int exitCode) {
        // The task's exit code is delivered to Flutter as the success value.
        result.success(exitCode);
    }

    @Override
    public void reportError(MethodChannel.Result result, String errorCode, String errorMessage) {
        // No error details object is sent, only the code and message.
        result.error(errorCode, errorMessage, null);
    }
}
