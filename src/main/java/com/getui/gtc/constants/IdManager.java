/*
 * Resolves a client id for the app, persists it, and registers server lists read from the
 * manifest. init reads the app key, secret, app id and three server lists from application
 * meta-data and hands the server lists to ServerManager. It then fills clientId from the first
 * available source: the field itself, the config store cache, an encrypted id file, a stored
 * generated or hardware id, or a freshly generated value. When neither the cache nor the file had
 * an id, fetchId asks ConfigFetcher for an id; its result notifies registered callbacks, clears
 * them, and writes the id to the config store and, through saveId, to the file. registerCallback
 * hands callers whatever clientId holds at that moment, which is null before init sets it.
 */
package com.getui.gtc.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.db.ConfigCenter;
import com.getui.gtc.db.ConfigStore;
import com.getui.gtc.fetch.ConfigFetcher;
import com.getui.gtc.i.crypto.CipherUtils;
import com.getui.gtc.logging.GtcLog;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.storage.DatabaseStore;
import com.getui.gtc.storage.FileStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class IdManager {
    /**
     * Both default to strings from Hb3d0e95d, and init replaces them only with non-empty manifest
     * meta-data values.
     */
    public static String appKey = Hb3d0e95d._se_v1("").intern();
    public static String appSecret = Hb3d0e95d._se_v1("").intern();
    /**
     * Defaults to the package name; init overrides it only when one of the app id meta-data keys
     * holds a non-empty value.
     */
    public static String appId = GtcProvider.context().getPackageName();
    /**
     * Raw server lists from meta-data, each a single string that init splits on listSeparator; a
     * null field makes init fall back to a built-in list.
     */
    public static String primaryServers;
    public static String secondaryServers;
    public static String backupServers;
    /**
     * Device id found in DatabaseStore, shared preferences or FileStore, cached here so later init
     * calls skip those lookups once it is non-empty.
     */
    public static String hardwareId;
    /**
     * Volatile so that writes, such as the one in fetchId's result callback, are visible to
     * readers on other threads.
     */
    public static volatile String clientId;
    /**
     * Locally generated id, either loaded from the config store's cachedHardwareId or built by
     * init; it is tried as clientId before hardwareId.
     */
    public static String generatedId;

    /**
     * Callbacks waiting for the fetched id; fetchId's result clears this list after notifying.
     */
    private static final List<GtcIdCallback> callbacks = new ArrayList<>();

    /**
     * Delivers the current clientId at once and keeps the callback so fetchId can report a changed
     * id; a null callback is ignored. A RemoteException from onSuccess propagates, and the
     * callback is then not added.
     */
    public static void registerCallback(GtcIdCallback callback) throws RemoteException {
        if (callback != null) {
            callback.onSuccess(clientId);
            callbacks.add(callback);
        }
    }

    /**
     * Returns the live list, not a copy, so fetchId's iteration and clear act on the same list
     * that registerCallback fills.
     */
    public static List getCallbacks() {
        return callbacks;
    }

    /**
     * previousId is the local id init already put in clientId; the fetched id always replaces
     * clientId, but callbacks hear about it only when it differs.
     */
    private static void fetchId(final String previousId) {
        ConfigFetcher.fetchConfigAsync(previousId, new ConfigFetcher.ResultCallback() {
            @Override
            public void onResult(String cid) {
                IdManager.clientId = cid;
                if (!TextUtils.equals(previousId, cid)) {
                    // One try covers the whole loop, so an exception from one callback skips every
                    // later callback and is only logged.
                    try {
                        Log.d(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern() + IdManager.clientId);
                        for (GtcIdCallback callback : (List<GtcIdCallback>) IdManager.getCallbacks()) {
                            callback.onSuccess(IdManager.clientId);
                        }
                    } catch (Throwable t) {
                        GtcLog.warn(t);
                    }
                }
                // Cleared whether or not anyone was notified, so callbacks registered before the
                // result are not kept for later changes.
                IdManager.getCallbacks().clear();
                ConfigStore configStore = ConfigCenter.ConfigHolder.getInstance().store;
                // The in-memory cache is updated only when the store reports a successful save,
                // keeping cachedClientId in step with what was persisted.
                if (configStore.saveValue(4, IdManager.clientId)) {
                    configStore.cachedClientId = IdManager.clientId;
                }
                // Also written to the encrypted file, so readId can recover it when the config
                // store has no cached value.
                IdManager.saveId(IdManager.clientId);
            }
        });
    }

    /**
     * Meta-data must be read before the server lists are split, because the split uses the fields
     * it sets; a failure reading meta-data is logged and the defaults are kept.
     */
    public static void init() {
        String key_backup_servers = Hb3d0e95d._se_v1("").intern();
        String key_secondary_servers = Hb3d0e95d._se_v1("").intern();
        String key_primary_servers = Hb3d0e95d._se_v1("").intern();
        String listSeparator = Hb3d0e95d._se_v1("").intern();
        try {
            // GET_META_DATA is needed for info.metaData to be filled in; without it the bundle is
            // null and the block below is skipped.
            ApplicationInfo info = GtcProvider.context().getPackageManager().getApplicationInfo(GtcProvider.context().getPackageName(), PackageManager.GET_META_DATA);

            if (info.metaData != null) {
                // Each value overrides its field only when non-empty, so a missing or blank key
                // keeps the default or an earlier value.
                String primaryServers = info.metaData.getString(Hb3d0e95d._se_v1("").intern());
                if (!TextUtils.isEmpty(primaryServers)) {
                    IdManager.primaryServers = primaryServers;
                }

                String backupServers = info.metaData.getString(Hb3d0e95d._se_v1("").intern());
                if (!TextUtils.isEmpty(backupServers)) {
                    IdManager.backupServers = backupServers;
                }

                String secondaryServers = info.metaData.getString(Hb3d0e95d._se_v1("").intern());
                if (!TextUtils.isEmpty(secondaryServers)) {
                    IdManager.secondaryServers = secondaryServers;
                }

                String key = info.metaData.getString(Hb3d0e95d._se_v1("").intern());
                if (!TextUtils.isEmpty(key)) {
                    IdManager.appKey = key;
                }

                String secret = info.metaData.getString(Hb3d0e95d._se_v1("").intern());
                if (!TextUtils.isEmpty(secret)) {
                    IdManager.appSecret = secret;
                }

                // the app id is taken from the first non-empty of several meta-data keys
                String appId = info.metaData.getString(Hb3d0e95d._se_v1("").intern());
                if (TextUtils.isEmpty(appId)) {
                    appId = info.metaData.getString(Hb3d0e95d._se_v1("").intern());
                    if (TextUtils.isEmpty(appId)) {
                        appId = info.metaData.getString(Hb3d0e95d._se_v1("").intern());
                        if (TextUtils.isEmpty(appId)) {
                            appId = info.metaData.getString(Hb3d0e95d._se_v1("").intern());
                            if (TextUtils.isEmpty(appId)) {
                                appId = info.metaData.getString(Hb3d0e95d._se_v1("").intern());
                                if (TextUtils.isEmpty(appId)) {
                                    appId = info.metaData.getString(Hb3d0e95d._se_v1("").intern());
                                    if (TextUtils.isEmpty(appId)) {
                                        appId = info.metaData.getString(Hb3d0e95d._se_v1("").intern());
                                        if (TextUtils.isEmpty(appId)) {
                                            appId = info.metaData.getString(Hb3d0e95d._se_v1("").intern());
                                            if (TextUtils.isEmpty(appId)) {
                                                // Last of nine keys; if it is also empty, appId
                                                // keeps its package-name default.
                                                String fallbackAppId = info.metaData.getString(Hb3d0e95d._se_v1("").intern());
                                                if (!TextUtils.isEmpty(fallbackAppId)) {
                                                    IdManager.appId = fallbackAppId;
                                                }
                                            } else {
                                                IdManager.appId = appId;
                                            }
                                        } else {
                                            IdManager.appId = appId;
                                        }
                                    } else {
                                        IdManager.appId = appId;
                                    }
                                } else {
                                    IdManager.appId = appId;
                                }
                            } else {
                                IdManager.appId = appId;
                            }
                        } else {
                            IdManager.appId = appId;
                        }
                    } else {
                        IdManager.appId = appId;
                    }
                } else {
                    IdManager.appId = appId;
                }
            }
        } catch (Throwable t) {
            GtcLog.error(t);
        }

        // configured server lists, falling back to the built-in defaults
        final Map serverMap = new HashMap<String, List<String>>();
        String[] primaryServerList = new String[0];
        try {
            // A null primaryServers makes split throw a NullPointerException, which the catch
            // turns into the built-in list; finally stores whichever array resulted. For example,
            // a configured value of three entries joined by listSeparator gives a three-element
            // list, and the default is unused.
            primaryServerList = primaryServers.split(listSeparator);
        } catch (Throwable t) {
            primaryServerList = Hb3d0e95d._se_v1("").intern().split(listSeparator);
        } finally {
            serverMap.put(key_primary_servers, Arrays.asList(primaryServerList));
        }

        String[] secondaryServerList = new String[0];
        try {
            secondaryServerList = secondaryServers.split(listSeparator);
        } catch (Throwable t) {
            secondaryServerList = Hb3d0e95d._se_v1("").intern().split(listSeparator);
        } finally {
            serverMap.put(key_secondary_servers, Arrays.asList(secondaryServerList));
        }

        String[] backupServerList = new String[0];
        try {
            backupServerList = backupServers.split(listSeparator);
        } catch (Throwable t) {
            backupServerList = Hb3d0e95d._se_v1("").intern().split(listSeparator);
        } finally {
            serverMap.put(key_backup_servers, Arrays.asList(backupServerList));
        }

        // The map always has all three keys, since each finally block puts a list even after a
        // fallback.
        ServerManager.addBuildInServerMap(serverMap);
        ServerManager.updateConfigServerMap();

        // Lookup order is the config store cache, then the encrypted id file; a clientId already
        // set by an earlier init or fetch result skips both.
        if (TextUtils.isEmpty(IdManager.clientId)) {
            ConfigStore configStore = ConfigCenter.ConfigHolder.getInstance().store;

            clientId = configStore.cachedClientId;

            if (TextUtils.isEmpty(clientId)) {
                clientId = readId();
            }
        }

        // Reached only when neither the cache nor the file had an id; every branch below sets
        // clientId to a local id, and then fetchId requests the fetched one.
        if (TextUtils.isEmpty(clientId)) {
            if (TextUtils.isEmpty(generatedId)) {
                ConfigStore configStore = ConfigCenter.ConfigHolder.getInstance().store;
                generatedId = configStore.cachedHardwareId;
            }

            if (!TextUtils.isEmpty(generatedId)) {
                clientId = generatedId;
            } else {
                // Device id sources are tried in the order DatabaseStore, shared preferences,
                // FileStore; an empty result is stored too, so the lookups simply repeat on the
                // next call.
                if (TextUtils.isEmpty(hardwareId)) {
                    Context context = GtcProvider.context();
                    String deviceId = DatabaseStore.queryCachedValue(context);
                    if (TextUtils.isEmpty(deviceId)) {
                        SharedPreferences prefs = context.getSharedPreferences(Hb3d0e95d._se_v1("").intern(), Context.MODE_PRIVATE);
                        deviceId = prefs.getString(Hb3d0e95d._se_v1("").intern(), null);
                    }

                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = FileStore.readEncodedFile(context);
                    }

                    hardwareId = deviceId;
                }

                if (!TextUtils.isEmpty(hardwareId)) {
                    clientId = hardwareId;
                } else {
                    // new id: prefix + digest of uuid, time and package + hex of the digest's last char
                    String idPrefix = Hb3d0e95d._se_v1("").intern();
                    StringBuilder sb = new StringBuilder();
                    sb.append(idPrefix);
                    // The digest input joins a random UUID, the current time in milliseconds and
                    // the package name, so it differs on every call.
                    long timeStamp = System.currentTimeMillis();
                    String packageName = GtcProvider.context().getPackageName();
                    String uuid = UUID.randomUUID().toString();
                    String separator = Hb3d0e95d._se_v1("").intern();
                    String digest = CipherUtils.hashHex(uuid + separator + timeStamp + separator + packageName);
                    sb.append(digest);
                    // The digest's final character is appended again as the hex of its char code,
                    // preceded by a string from Hb3d0e95d when the code is below 0x10; for
                    // example, a final '7' (code 0x37) appends "37".
                    char last = digest.charAt(digest.length() - 1);
                    if (last < 0x10) {
                        sb.append(Hb3d0e95d._se_v1("").intern());
                    }
                    sb.append(Integer.toHexString(last));
                    generatedId = sb.toString();
                    ConfigStore configStore = ConfigCenter.ConfigHolder.getInstance().store;
                    // Cached in cachedHardwareId only when saving succeeds, so a later init can
                    // reload it as generatedId instead of generating another.
                    if (configStore.saveValue(9, generatedId)) {
                        configStore.cachedHardwareId = generatedId;
                    }
                    clientId = generatedId;
                }
            }

            // Passing the local id lets fetchId notify callbacks only when the fetched id is
            // different.
            fetchId(clientId);
        }

        // Runs on every init, including when a cached id was used, and logs the final clientId.
        String logPrefix = Hb3d0e95d._se_v1("").intern();
        StringBuilder sb = new StringBuilder();
        sb.append(logPrefix);
        sb.append(clientId);
        Log.d(Hb3d0e95d._se_v1("").intern(), sb.toString());
    }

    /**
     * Writes the id, encrypted by CipherUtils, to the file from getIdFilePath, creating the file
     * if absent; FileOutputStream truncates, so the file holds only the latest id. Errors are
     * logged through GtcLog.fileError and not thrown.
     */
    public static void saveId(String id) {
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        FileOutputStream fileOutputStream = null;
        try {
            if (lock.writeLock().tryLock()) {
                File file = new File(getIdFilePath());
                if (file.exists() || file.createNewFile()) {
                    fileOutputStream = new FileOutputStream(getIdFilePath());
                    fileOutputStream.write(CipherUtils.encrypt(id.getBytes(Hb3d0e95d._se_v1("").intern())));
                }
            }
        } catch (Throwable t) {
            GtcLog.fileError(t);

        } finally {
            try {
                if (null != fileOutputStream) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                GtcLog.fileError(e);
            }

            lock.writeLock().unlock();
        }
    }

    /**
     * Reverses saveId: returns null when the file is missing, otherwise decrypts the whole content
     * and decodes it with a charset name from Hb3d0e95d; any read or decrypt error is logged and
     * yields null.
     */
    private static String readId() {
        FileInputStream inputStream = null;
        ByteArrayOutputStream bos = null;
        if (!new File(getIdFilePath()).exists())
            return null;

        String id = null;
        try {
            inputStream = new FileInputStream(getIdFilePath());
            bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = 0;
            // read returns -1 only at end of stream, so files larger than the 1024-byte buffer are
            // collected across several reads.
            while ((len = inputStream.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }

            byte[] data = bos.toByteArray();
            id = new String(CipherUtils.decrypt(data), Hb3d0e95d._se_v1("").intern());
        } catch (Exception e) {
            GtcLog.fileError(e);
        } finally {
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
            } catch (Exception e) {
                GtcLog.fileError(e);

            }

            try {
                if (null != bos) {
                    bos.close();
                }
            } catch (Exception e) {
                GtcLog.fileError(e);

            }
        }

        return id;
    }

    /**
     * Builds the path from a directory under GtcProvider.getSdcardPath, created if absent, and a
     * file name made of the package name plus a suffix, so each app keeps its own file; returns
     * null when there is no context.
     */
    private static String getIdFilePath() {
        Context ctx = GtcProvider.context();
        String path = null;
        if (ctx != null) {
            File dir = new File(GtcProvider.getSdcardPath() + Hb3d0e95d._se_v1("").intern());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            path = dir.getAbsolutePath() + java.io.File.separator + ctx.getPackageName() + Hb3d0e95d._se_v1("").intern();
        }
        return path;
    }
}
