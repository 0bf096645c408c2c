/*
 * Finds installed apps that expose a matching service, activity or broadcast receiver and keeps
 * only those whose signing certificate passes one of two checks, returning each as a VerifiedApp
 * with ranking values. After configure, queryVerifiedApps resolves candidates through
 * PackageManager and picks a vendor name, then collectVerifiedApps hashes each package's first
 * signing certificate and hands the digest to buildVerifiedApp. That method either checks a
 * signature carried in the app's metadata against a certificate chain, or looks the digest up in
 * allowedDigests, and then derives the priority, channel, required-package and metadata-condition
 * values. The fields baseValue, overrideFlag, requiredFound and conditionResult are per-app
 * scratch shared by these calls, so overlapping calls on one instance would mix their values.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageSignatureChecker {

    public Context context;

    public String certIssuer;

    public String certSubject;

    public String signatureMetaKey;

    public String signatureDigestMetaKey;

    public String action;

    /**
     * Maps a package name to the digest strings accepted for it; consulted only when the app's
     * metadata has neither signature key.
     */
    public Map<String, String[]> allowedDigests = new HashMap<>();

    /**
     * Replaces the resolver priority for a package, but only on the allowlist path in
     * buildVerifiedApp.
     */
    public Map<String, Integer> priorityOverrides = new HashMap<>();

    /**
     * Passed unchanged to the intent queries; the package lookup adds signature and metadata flags
     * on top of it.
     */
    public int queryFlags;

    public List<String> requiredPackages = new ArrayList<>();

    /**
     * Each entry is matched against the app's metadata in checkMetaConditions, as matchMode
     * directs.
     */
    public List<ServiceVerifyKit.b> metaConditions = new ArrayList<>();

    /**
     * 1 means every condition must match, 2 counts the matches; any other value matches nothing
     * and is logged.
     */
    public int matchMode = 0;

    /**
     * Metadata key whose value is compared with vendorName to give the channel result.
     */
    public String channelMetaKey;

    public String providerClassName;

    /**
     * Used for all three explicit component types; only a null componentType builds its own intent
     * from action.
     */
    public Intent queryIntent;

    public ServiceVerifyKit.Builder.ComponentType componentType;

    public String vendorName;

    /**
     * Scratch values for the app currently being built; buildVerifiedApp clears the last three at
     * its start and always sets baseValue before reading it.
     */
    public int baseValue = 0;

    public int overrideFlag = 0;

    public int requiredFound = 0;

    public int conditionResult = 0;

    public PackageSignatureChecker(Context context) {
        this.context = context;
    }

    /**
     * Must run before queryVerifiedApps; the maps and lists are stored by reference, so later
     * changes by the caller are seen here.
     */
    public void configure(String action, String certIssuer, String certSubject, String signatureMetaKey,
                          String signatureDigestMetaKey, Map<String, String[]> allowedDigests,
                          Map<String, Integer> priorityOverrides, int queryFlags, List<String> requiredPackages,
                          List<ServiceVerifyKit.b> metaConditions, int matchMode, String channelMetaKey,
                          String providerClassName, Intent queryIntent,
                          ServiceVerifyKit.Builder.ComponentType componentType) {
        this.action = action;
        this.certIssuer = certIssuer;
        this.certSubject = certSubject;
        this.signatureMetaKey = signatureMetaKey;
        this.signatureDigestMetaKey = signatureDigestMetaKey;
        this.allowedDigests = allowedDigests;
        this.priorityOverrides = priorityOverrides;
        this.queryFlags = queryFlags;
        this.requiredPackages = requiredPackages;
        this.metaConditions = metaConditions;
        this.matchMode = matchMode;
        this.channelMetaKey = channelMetaKey;
        this.providerClassName = providerClassName;
        this.queryIntent = queryIntent;
        this.componentType = componentType;
    }

    /**
     * Loads a class named by a string, calls its public static one-String-argument method with the
     * given argument and returns the result cast to String. A failed lookup or call is logged and
     * yields an empty string rather than an exception.
     */
    public static String callStaticStringMethod(String argument) {
        String tag = Hb3d0e95d.  _se_v1("").intern();
        String className = Hb3d0e95d.  _se_v1("").intern();
        try {
            Class<?> clazz = Class.forName(className);

            String methodName = Hb3d0e95d.  _se_v1("").intern();
            try {
                Method method = clazz.getMethod(methodName, new Class[]{String.class});
                return (String) method.invoke(null, new Object[]{argument});
            } catch (Exception exception) {
                ErrorLogger.INSTANCE.log(tag, Hb3d0e95d.  _se_v1("").intern());
                return "";
            }
        } catch (ClassNotFoundException classNotFoundException) {
            ErrorLogger.INSTANCE.log(tag, Hb3d0e95d.  _se_v1("").intern());
            return "";
        } catch (Exception exception) {
            ErrorLogger.INSTANCE.log(tag, Hb3d0e95d.  _se_v1("").intern());
            return "";
        }
    }

    /**
     * Returns null when nothing resolves, but an empty list when candidates resolve and all are
     * rejected, so callers must handle both.
     */
    public List<VerifiedApp> queryVerifiedApps() {
        PackageManager packageManager = this.context.getPackageManager();
        // GET_SIGNATURES | GET_META_DATA
        int queryFlags = this.queryFlags | 0x40 | 0x80;

        List<ResolveInfo> resolveInfoList = queryResolveInfos(packageManager);
        if (resolveInfoList.size() == 0) {
            return null;
        }

        // vendorName must be set here, before the collection loop, because compareChannel reads it
        // for every app.
        if (TextUtils.isEmpty(this.providerClassName)) {
            this.vendorName = Build.MANUFACTURER;
        } else {
            this.vendorName = callStaticStringMethod(this.providerClassName);
        }

        return collectVerifiedApps(resolveInfoList, packageManager, queryFlags);
    }

    /**
     * A null componentType falls back to a service query built from action; an explicit SERVICE
     * type uses queryIntent instead.
     */
    public final List<ResolveInfo> queryResolveInfos(PackageManager packageManager) {
        if (this.componentType == null) {
            Intent intent = new Intent(this.action);
            return packageManager.queryIntentServices(intent, this.queryFlags);
        } else if (this.componentType == ServiceVerifyKit.Builder.ComponentType.ACTIVITY) {
            return packageManager.queryIntentActivities(this.queryIntent, this.queryFlags);
        } else if (this.componentType == ServiceVerifyKit.Builder.ComponentType.BROADCAST) {
            return packageManager.queryBroadcastReceivers(this.queryIntent, this.queryFlags);
        } else {
            return packageManager.queryIntentServices(this.queryIntent, this.queryFlags);
        }
    }

    /**
     * Each candidate is dropped, with a log entry, if its package cannot be found, has no
     * application info, has no signatures, has an empty first certificate or cannot be hashed; the
     * rest go through buildVerifiedApp.
     */
    public final List<VerifiedApp> collectVerifiedApps(List<ResolveInfo> resolveInfoList,
                                                       PackageManager packageManager, int queryFlags) {
        String tag = Hb3d0e95d.  _se_v1("").intern();
        String messagePrefix = Hb3d0e95d.  _se_v1("").intern();
        List<VerifiedApp> verifiedApps = new ArrayList<>();

        for (ResolveInfo resolveInfo : resolveInfoList) {
            String packageName = resolvePackageName(resolveInfo);

            PackageInfo packageInfo;
            try {
                packageInfo = packageManager.getPackageInfo(packageName, queryFlags);
            } catch (PackageManager.NameNotFoundException e) {
                ErrorLogger.INSTANCE.log(tag, messagePrefix + packageName + Hb3d0e95d.  _se_v1("").intern());
                continue;
            }

            if (packageInfo.applicationInfo == null) {
                ErrorLogger.INSTANCE.log(tag, messagePrefix + packageName + Hb3d0e95d.  _se_v1("").intern());
                continue;
            }

            Signature[] signatures = packageInfo.signatures;
            if (signatures == null || signatures.length <= 0) {
                ErrorLogger.INSTANCE.log(tag, messagePrefix + packageName + Hb3d0e95d.  _se_v1("").intern());
                continue;
            }

            // Only the first signature is hashed; any further signers are ignored.
            byte[] certBytes = signatures[0].toByteArray();
            if (certBytes.length == 0) {
                ErrorLogger.INSTANCE.log(tag, messagePrefix + packageName + Hb3d0e95d.  _se_v1("").intern());
                continue;
            }

            String digest;
            try {
                MessageDigest messageDigest = MessageDigest.getInstance(Hb3d0e95d.  _se_v1("").intern());
                byte[] digestBytes = messageDigest.digest(certBytes);
                digest = DigestUtils.toHex(digestBytes, true);
            } catch (NoSuchAlgorithmException ex) {
                ErrorLogger.INSTANCE.log(tag, messagePrefix + packageName + Hb3d0e95d.  _se_v1("").intern());
                continue;
            }

            VerifiedApp verifiedApp = buildVerifiedApp(packageInfo, digest, packageName, resolveInfo.priority);
            if (verifiedApp == null) {
                continue;
            }
            verifiedApps.add(verifiedApp);
        }

        return verifiedApps;
    }

    /**
     * Activities and broadcast receivers both report through activityInfo, so they share a branch;
     * services, including the null type, use serviceInfo. This must stay in step with
     * queryResolveInfos.
     */
    public final String resolvePackageName(ResolveInfo resolveInfo) {
        if (this.componentType == ServiceVerifyKit.Builder.ComponentType.ACTIVITY
                || this.componentType == ServiceVerifyKit.Builder.ComponentType.BROADCAST) {
            return resolveInfo.activityInfo.applicationInfo.packageName;
        }
        return resolveInfo.serviceInfo.applicationInfo.packageName;
    }

    /**
     * Exact, case-sensitive match of the digest against the strings listed for this package; a
     * missing key or a null array gives false.
     */
    public final boolean isAllowedDigest(String packageName, String digest) {
        if (this.allowedDigests.containsKey(packageName)) {
            String[] allowedArray = this.allowedDigests.get(packageName);
            if (allowedArray != null) {
                for (String allowedDigest : allowedArray) {
                    if (digest.equals(allowedDigest)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns null when the app has no metadata or fails its signature check. Which check runs is
     * chosen by the metadata: if either signature key is present, checkSignatureMeta is used, and
     * it needs both keys, so one key alone rejects the app instead of falling back to the
     * allowlist.
     */
    public final VerifiedApp buildVerifiedApp(PackageInfo packageInfo, String digest, String packageName,
                                              int priority) {
        Bundle metaData = packageInfo.applicationInfo.metaData;
        this.overrideFlag = this.requiredFound = this.conditionResult = 0;
        String logTag = Hb3d0e95d.  _se_v1("").intern();
        if (metaData == null) {
            ErrorLogger.INSTANCE
                    .log(logTag, Hb3d0e95d.  _se_v1("").intern() + packageName + Hb3d0e95d.  _se_v1("").intern());
            return null;
        }

        // Computed before the signature checks but only used if the app passes them.
        int channelV = compareChannel(metaData, this.vendorName);

        if (metaData.containsKey(this.signatureMetaKey) || metaData.containsKey(this.signatureDigestMetaKey)) {
            if (!checkSignatureMeta(metaData, packageName, digest)) {
                ErrorLogger.INSTANCE
                        .log(logTag, Hb3d0e95d.  _se_v1("").intern() +
                                        packageName);
                return null;
            }
            this.baseValue = priority;
        } else {
            if (!isAllowedDigest(packageName, digest)) {
                ErrorLogger.INSTANCE
                        .log(logTag, Hb3d0e95d.  _se_v1("").intern() +
                                        packageName);
                return null;
            }
            // Marks apps accepted by allowlist; for example, resolver priority 0 with an override
            // of 50 gives baseValue 50.
            this.overrideFlag = 1;
            this.baseValue = this.priorityOverrides.containsKey(packageName) ? this.priorityOverrides.get(packageName) : priority;
        }

        // Skipped when the list is empty, so requiredFound stays 0.
        if (!this.requiredPackages.isEmpty()) {
            this.requiredFound = containsPackage(packageName, this.requiredPackages);
        }

        if (!this.metaConditions.isEmpty()) {
            this.conditionResult = checkMetaConditions(metaData, this.matchMode, this.metaConditions);
        }

        // The metadata offset is added last, on top of whichever baseValue the chosen path set.
        int finalValue = addMetaOffset(metaData, this.baseValue);
        return new VerifiedApp(packageName, finalValue, this.overrideFlag, channelV, this.requiredFound,
                this.conditionResult);
    }

    /**
     * The signed payload is the package name and digest joined by a fixed separator, so a
     * signature is bound to one package and one certificate.
     */
    public final boolean checkSignatureMeta(Bundle metaData, String packageName, String digest) {
        String tag = Hb3d0e95d.  _se_v1("").intern();
        if (metaData.containsKey(this.signatureMetaKey) && metaData.containsKey(this.signatureDigestMetaKey)) {
            String input = packageName + Hb3d0e95d.  _se_v1("").intern() + digest;
            if (verifyCertificate(input, metaData
                    .getString(this.signatureMetaKey), metaData.getString(this.signatureDigestMetaKey))) {
                return true;
            }
            ErrorLogger.INSTANCE
                    .log(tag, Hb3d0e95d.  _se_v1("").intern());
            return false;
        }
        String messagePrefix = Hb3d0e95d.  _se_v1("").intern();
        ErrorLogger.INSTANCE
                .log(tag, messagePrefix + packageName + Hb3d0e95d.  _se_v1("").intern());
        return false;
    }

    /**
     * Checks run in order and stop at the first failure: both strings non-empty, the chain parses
     * to at least one certificate, the chain verifies against the certificate loaded from the
     * context, the first certificate passes the certIssuer and then the certSubject checks, and
     * finally the hex-decoded signature verifies over the payload bytes.
     */
    public final boolean verifyCertificate(String payload, String signatureHex, String chainBase64) {

        String tag = Hb3d0e95d.  _se_v1("").intern();
        if (TextUtils.isEmpty(signatureHex) || TextUtils.isEmpty(chainBase64)) {
            ErrorLogger.INSTANCE
                    .log(tag, Hb3d0e95d.  _se_v1("").intern());
            return false;
        }

        List<X509Certificate> certificateList = CertificateUtils.parseCertificateChain(chainBase64);
        if (certificateList.size() == 0) {
            ErrorLogger.INSTANCE
                    .log(tag, Hb3d0e95d.  _se_v1("").intern());
            return false;
        }

        if (!CertificateUtils.verifyChain(CertificateUtils.loadCertificate(this.context),
                certificateList)) {
            ErrorLogger.INSTANCE
                    .log(tag, Hb3d0e95d.  _se_v1("").intern());
            return false;
        }

        // The signature and name checks apply to the first certificate in the parsed chain.
        X509Certificate primaryCert = certificateList.get(0);
        if (!CertificateUtils.hasSubjectName(primaryCert, this.certIssuer)) {
            ErrorLogger.INSTANCE
                    .log(tag, Hb3d0e95d.  _se_v1("").intern());
            return false;
        }

        if (!CertificateUtils.hasSubjectValue(primaryCert, this.certSubject)) {
            ErrorLogger.INSTANCE
                    .log(tag, Hb3d0e95d.  _se_v1("").intern());
            return false;
        }

        byte[] payloadBytes = null;
        try {
            payloadBytes = payload.getBytes(Hb3d0e95d.  _se_v1("").intern());
        } catch (UnsupportedEncodingException ex) {

            ErrorLogger.INSTANCE
                    .logException(tag, Hb3d0e95d.  _se_v1("").intern(), ex);
        }

        // If encoding failed above, payloadBytes is still null when passed here.
        if (CertificateUtils.verifySignature(primaryCert, payloadBytes, HexCodec.decode(signatureHex))) {
            return true;
        }
        ErrorLogger.INSTANCE
                .log(tag, Hb3d0e95d.  _se_v1("").intern());
        return false;
    }

    /**
     * Returns 1 if the package appears anywhere in the list and 0 otherwise; duplicates in the
     * list still give 1.
     */
    public final int containsPackage(String packageName, List<String> requiredPackages) {
        int count = 0;
        for (String pkg : requiredPackages) {
            if (pkg.equals(packageName)) {
                count = 1;
            }
        }
        return count;
    }

    /**
     * A condition matches when the metadata contains a() and that value's string form equals b().
     * Mode 1 returns 0 on the first mismatch and 1 if all match; mode 2 returns the match count,
     * for example 2 when two of three match. Any other mode logs once per condition and returns 0.
     */
    public final int checkMetaConditions(Bundle metaData, int mode, List<ServiceVerifyKit.b> conditions) {
        int foundCount = 0;
        for (ServiceVerifyKit.b condition : conditions) {
            if (mode == 1) {
                if (!metaData.containsKey(condition.a()) ||
                        !metaData.get(condition.a()).toString().equals(condition.b())) {
                    return 0;
                }
                foundCount = 1;

            } else if (mode == 2) {
                if (!metaData.containsKey(condition.a()) ||
                        !metaData.get(condition.a()).toString().equals(condition.b())) {
                    continue;
                }
                foundCount++;

            } else {

                ErrorLogger.INSTANCE.log(Hb3d0e95d.  _se_v1("").intern(),
                                Hb3d0e95d.  _se_v1("").intern());
            }
        }
        return foundCount;
    }

    /**
     * Returns 1 on a case-insensitive match, for example a value of "huawei" against "HUAWEI", -1
     * on any other value, and 0 when the key is absent.
     */
    public final int compareChannel(Bundle metaData, String channel) {
        int result = 0;
        if (metaData.containsKey(this.channelMetaKey)) {
            String channelValue = String.valueOf(metaData.get(this.channelMetaKey));
            if (channelValue.equalsIgnoreCase(channel)) {
                result = 1;
            } else {
                result = -1;
            }
        }
        return result;
    }

    /**
     * Adds the integer stored under a fixed metadata key to baseValue, for example 5 plus 3 gives
     * 8; if the key is absent or reading it throws, 1000 is added instead, so 5 becomes 1005.
     */
    public final int addMetaOffset(Bundle metaData, int baseValue) {
        String offsetKey = Hb3d0e95d.  _se_v1("").intern();
        if (metaData.containsKey(offsetKey)) {
            try {
                int metaOffset = metaData.getInt(offsetKey);
                baseValue += metaOffset;
            } catch (Exception e) {
                ErrorLogger.INSTANCE
                        .log(Hb3d0e95d.  _se_v1("").intern(),
                                        Hb3d0e95d.  _se_v1("").intern() +
                                        metaData.getString(offsetKey) +
                                        Hb3d0e95d.  _se_v1("").intern());
                baseValue += 1000;
            }
        } else {
            baseValue += 1000;
        }
        return baseValue;
    }
}
