/*
 * Keeps one persisted symmetric key, wrapped with a server-supplied public key, and uses it to
 * encrypt payloads. init builds the single instance once, and getInstance throws until it has. The
 * constructor restores keys from keyPrefs. If no key is stored, it generates one and wraps it,
 * first fetching the public key over HTTP into configPrefs when none is stored there yet. encrypt
 * uses aesKey, getEncodedEncryptedAesKey exposes the Base64 wrapped key, and cachedData is a
 * string persisted in keyPrefs alongside the keys.
 */
package com.meizu.cloud.pushsdk.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class CryptoKeyManager {

    /**
     * Holds the generated key, the wrapped key and the cached data, each Base64 or plain text.
     */
    private final SharedPreferences keyPrefs;
    /**
     * Holds only the Base64 public key written by fetchKeyConfig and read by loadPublicKey.
     */
    private final SharedPreferences configPrefs;
    private static CryptoKeyManager instance;
    private PublicKey publicKey;
    /**
     * Base64 bytes of encryptedAesKey; this is the form persisted and handed out by the getter.
     */
    private byte[] encodedEncryptedAesKey;
    private byte[] encodedAesKey;
    /**
     * Raw key bytes, 16 when generated here (128 bits); null or empty means encrypt refuses to
     * run.
     */
    private byte[] aesKey;
    private byte[] encryptedAesKey;
    private byte[] cachedData;
    private long timestamp = 0;
    /**
     * Guards the second check in init so concurrent first calls build only one instance.
     */
    private static final Object lock = new Object();

    private CryptoKeyManager(Context context) {
        keyPrefs = context.getSharedPreferences(Hb3d0e95d._se_v1("").intern(), 0);
        configPrefs = context.getSharedPreferences(Hb3d0e95d._se_v1("").intern(), 0);
        String storedValue = keyPrefs.getString(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
        int parsedValue = Integer.parseInt(storedValue);
        long storedLong = keyPrefs.getLong(Hb3d0e95d._se_v1("").intern(), 0);

        // Loading stored values first lets a key from an earlier run be reused instead of
        // regenerated.
        loadFromPrefs();

        // With no key yet, a public key is needed before a new key can be generated and wrapped.
        if (aesKey == null || aesKey.length == 0) {
            this.publicKey = loadPublicKey(context);
            if (this.publicKey != null) {
                initKeys();
            } else {
                // Removes every entry in keyPrefs, but fields already filled by loadFromPrefs stay
                // set in memory.
                keyPrefs.edit().clear().apply();

                try {
                    // Runs the network request on the thread calling init, while it holds the
                    // lock. If nothing gets stored, publicKey stays null, no key is generated, and
                    // encrypt later returns null.
                    fetchKeyConfig();
                    this.publicKey = loadPublicKey(context);
                    if (this.publicKey != null) {
                        initKeys();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The key exists but its wrapped form is missing, so the existing key is re-wrapped
            // rather than replaced. This keeps data encrypted earlier readable with the same key.
            if (encryptedAesKey == null || encryptedAesKey.length == 0) {
                this.publicKey = loadPublicKey(context);
                if (this.publicKey != null) {
                    encryptAesKey();
                }
            }
        }
    }

    /**
     * Throws IllegalStateException if init has not run yet.
     */
    public static CryptoKeyManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(Hb3d0e95d._se_v1("").intern());
        }
        return instance;
    }

    /**
     * Copies the stream one byte at a time until read returns -1, then decodes it with the
     * platform default charset. It returns null on an IOException, which the caller's isEmpty
     * check treats like an empty body, and it leaves closing the input stream to the caller.
     */
    private String readStream(InputStream is) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int i;
        try {
            i = is.read();
            while (i != -1) {
                bo.write(i);
                i = is.read();
            }

            return bo.toString();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                bo.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Later calls are ignored once an instance exists, even with a different context.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CryptoKeyManager(context);
                }
            }
        }
    }

    /**
     * Returns null when configPrefs holds no key, or when the algorithm or key spec is rejected.
     * Callers branch on that null.
     */
    private PublicKey loadPublicKey(Context context) {
        logDebug(Hb3d0e95d._se_v1("").intern());
        PublicKey publicKey = null;
        String key = configPrefs.getString(Hb3d0e95d._se_v1("").intern(), "");
        if (!TextUtils.isEmpty(key)) {
            try {
                byte[] derKey = Base64.decode(key, Base64.NO_WRAP);
                KeyFactory keyFactory = KeyFactory.getInstance(Hb3d0e95d._se_v1("").intern());
                publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(derKey));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
        }

        return publicKey;
    }

    private void logDebug(String msg) {
        DebugLogger.d(Hb3d0e95d._se_v1("").intern(), msg);
    }

    private void logError(String msg) {
        DebugLogger.e(Hb3d0e95d._se_v1("").intern(), msg);
    }

    // Downloads the public key from the server and stores it in configPrefs.
    private void fetchKeyConfig() throws IOException {
        URL url;
        try {
            // A malformed URL ends the fetch quietly, with nothing stored.
            url = new URL(Hb3d0e95d._se_v1("").intern());
        } catch (MalformedURLException e) {
            return;
        }
        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setDoInput(true);
        httpConn.setUseCaches(false);

        try {
            httpConn.setRequestMethod(Hb3d0e95d._se_v1("").intern());
        } catch (ProtocolException e) {
            e.printStackTrace();
        }

        httpConn.setRequestProperty(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());

        InputStream responseStream = null;
        try {
            // getResponseCode sends the request. For error statuses getInputStream throws an
            // IOException, which propagates to the constructor's catch.
            int responseCode = httpConn.getResponseCode();

            logDebug(Hb3d0e95d._se_v1("").intern() + responseCode);

            responseStream = httpConn.getInputStream();

            if (null != responseStream) {
                String responseBody = readStream(responseStream);
                logDebug(Hb3d0e95d._se_v1("").intern() + responseBody);
                if (!TextUtils.isEmpty(responseBody)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        int code = jsonObject.getInt(Hb3d0e95d._se_v1("").intern());
                        // Only a body code of 200 stores the key; any other code leaves
                        // configPrefs unchanged.
                        if (code == 200) {
                            String publicKey = jsonObject.getString(Hb3d0e95d._se_v1("").intern());
                            SharedPreferences.Editor editor = configPrefs.edit();
                            editor.putString(Hb3d0e95d._se_v1("").intern(), publicKey);
                            editor.apply();
                        }
                    } catch (Exception e) {
                        logError(Hb3d0e95d._se_v1("").intern() + e.getMessage());
                    }
                }
            }
        } finally {
            // Runs even when an exception propagates, so the stream is closed and the connection
            // released.
            if (responseStream != null) {
                try {
                    responseStream.close();
                } catch (IOException ignored) {
                }
            }
            httpConn.disconnect();
        }
    }

    /**
     * Reads three independent entries. An empty string leaves the matching field null, so a
     * partial store, such as a key without its wrapped form, is possible and handled by the
     * constructor.
     */
    private void loadFromPrefs() {
        logDebug(Hb3d0e95d._se_v1("").intern());
        String secretString = keyPrefs.getString(Hb3d0e95d._se_v1("").intern(), "");
        logDebug(Hb3d0e95d._se_v1("").intern() + secretString);
        if (!TextUtils.isEmpty(secretString)) {
            // Cached data is kept as plain string bytes, not Base64, matching setCachedData.
            cachedData = secretString.getBytes();
        }

        String encryptedKeyString = keyPrefs.getString(Hb3d0e95d._se_v1("").intern(), "");
        logDebug(Hb3d0e95d._se_v1("").intern() + encryptedKeyString);
        if (!TextUtils.isEmpty(encryptedKeyString)) {
            encodedEncryptedAesKey = encryptedKeyString.getBytes();
            encryptedAesKey = Base64.decode(encodedEncryptedAesKey, Base64.NO_WRAP);
        }

        String keyString = keyPrefs.getString(Hb3d0e95d._se_v1("").intern(), "");
        logDebug(Hb3d0e95d._se_v1("").intern());
        if (!TextUtils.isEmpty(keyString)) {
            encodedAesKey = keyString.getBytes();
            aesKey = Base64.decode(encodedAesKey, Base64.NO_WRAP);

            logDebug(Hb3d0e95d._se_v1("").intern());
        }
    }

    /**
     * The order matters because encryptAesKey wraps whatever aesKey holds.
     */
    private void initKeys() {
        generateAesKey();
        encryptAesKey();
    }

    /**
     * A 128-bit key gives 16 bytes, which NO_WRAP Base64 encodes as 24 characters with no line
     * breaks. apply writes asynchronously, so the value is in memory at once but on disk only
     * later.
     */
    private void generateAesKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance(Hb3d0e95d._se_v1("").intern());
            generator.init(128);
            Key key = generator.generateKey();
            aesKey = key.getEncoded();

            encodedAesKey = Base64.encode(aesKey, Base64.NO_WRAP);
            logDebug(Hb3d0e95d._se_v1("").intern());
            SharedPreferences.Editor editor = keyPrefs.edit();
            editor.putString(Hb3d0e95d._se_v1("").intern(), new String(encodedAesKey));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers check publicKey first. Persisting the Base64 result lets the next run restore it, so
     * the constructor can skip re-wrapping. Any listed exception is printed and leaves the earlier
     * wrapped values untouched.
     */
    private void encryptAesKey() {
        try {
            Cipher cipher = Cipher.getInstance(Hb3d0e95d._se_v1("").intern());
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptedAesKey = cipher.doFinal(aesKey);
            encodedEncryptedAesKey = Base64.encode(encryptedAesKey, Base64.NO_WRAP);
            logDebug(Hb3d0e95d._se_v1("").intern() + new String(encodedEncryptedAesKey));
            SharedPreferences.Editor editor = keyPrefs.edit();
            editor.putString(Hb3d0e95d._se_v1("").intern(), new String(encodedEncryptedAesKey));
            editor.apply();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    /**
     * data must be non-null. Converting to bytes and back uses the same default charset, so the
     * stored string matches the input.
     */
    public void setCachedData(String data) {
        cachedData = data.getBytes();
        SharedPreferences.Editor editor = keyPrefs.edit();
        String dataString = new String(cachedData);
        editor.putString(Hb3d0e95d._se_v1("").intern(), dataString);
        editor.apply();
    }

    /**
     * Returns null when aesKey is missing or empty, when data is null or empty, or when the cipher
     * fails, so callers must check for null.
     */
    public byte[] encrypt(byte[] data) {
        if (aesKey != null && aesKey.length != 0) {
            if (data != null && data.length != 0) {
                logDebug(Hb3d0e95d._se_v1("").intern());
                logDebug(Hb3d0e95d._se_v1("").intern());
                try {
                    Cipher cipher = Cipher.getInstance(Hb3d0e95d._se_v1("").intern());
                    SecretKeySpec skeySpec = new SecretKeySpec(aesKey, Hb3d0e95d._se_v1("").intern());
                    // The key bytes also serve as the IV, so the IV length follows the key length:
                    // 16 bytes for a key generated here.
                    IvParameterSpec iv = new IvParameterSpec(aesKey);
                    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
                    byte[] result = cipher.doFinal(data);
                    logDebug(Hb3d0e95d._se_v1("").intern() + new String(Base64.encode(result, Base64.NO_WRAP)));
                    logDebug(Hb3d0e95d._se_v1("").intern());
                    return result;
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                } catch (InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                }
            } else {
                logError(Hb3d0e95d._se_v1("").intern());
            }
        } else {
            logError(Hb3d0e95d._se_v1("").intern());
        }

        return null;
    }

    /**
     * Returns the field itself, not a copy. It is null until a wrapped key has been loaded or
     * created.
     */
    public byte[] getEncodedEncryptedAesKey() {
        return encodedEncryptedAesKey;
    }

    /**
     * Null until setCachedData runs or a non-empty stored value is loaded.
     */
    public byte[] getCachedData() {
        return cachedData;
    }
}
