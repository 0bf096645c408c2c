/*
 * Reads two package facts through the package manager: an app's display label, and the public key
 * of the push service host's signing certificate. The key lookup first asks PackageUtil for the
 * host recorded by ServiceManager, which can trigger a sync. Every failure along the way ends in
 * null.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.vivo.push.model.ClientPackageInfo;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;

/**
 * The app name that goes into reports, and the push service's key that signs its messages.
 */
public final class PackageUtils {
    private PackageUtils() {
    }

    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager manager = context.getPackageManager();
            CharSequence label = manager.getApplicationLabel(manager.getApplicationInfo(packageName, 0));
            return label == null ? null : label.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The public key of the push service package's signing certificate; null when unknown. */
    @SuppressWarnings("deprecation")
    public static PublicKey getSignatureKey(Context context) {
        ClientPackageInfo info = PackageUtil.getClientPackageInfo(context);
        if (info == null) {
            return null;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(info.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Only the first signature is read, so a package signed with more than one certificate
            // yields the key of the first.
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            // The signature bytes are an encoded certificate, so an X.509 factory can parse them
            // and give up the public key.
            return CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(signatures[0].toByteArray())).getPublicKey();
        } catch (Exception e) {
            LogUtil.logWarn("PackageUtils", "no signature key: " + e.getMessage());
            return null;
        }
    }
}
