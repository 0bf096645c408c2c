/*
 * Runs the static helpers of the check package against the Robolectric application after
 * PushService has been created. It covers network and quiet-hour gating in NetworkState, the
 * rule-list matchers, the link cipher, counter and hex helpers, the record and aux files in
 * FileStore, and several helpers with no callers. Tests assign PushConfig and PushGlobals fields
 * directly. tearDown puts them back because these static fields outlive each test. Many
 * expectations follow from empty configuration strings, not from the device state Robolectric
 * reports.
 */
package com.igexin.push.check;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import com.igexin.crypto.Rc4Cipher;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.storage.LockedPropertyStore;
import com.igexin.sdk.PushService;

import java.io.File;
import java.net.ProtocolException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Connection gating, the link's keys and record files, and the no-caller helpers of check/. */
@RunWith(RobolectricTestRunner.class)
public class CheckHelpersTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Creating the service runs its start, which sets up the state the gating checks read.
        Robolectric.buildService(PushService.class).create();
    }

    @After
    public void tearDown() {
        // With zero quiet duration no hour counts as quiet, and Long.MAX_VALUE means the expiry
        // check never trips.
        PushConfig.quietStartHour = PushConfig.quietDuration = 0;
        PushConfig.expireTime = Long.MAX_VALUE;
        PushConfig.brandVersionRanges = PushConfig.deviceRules = PushConfig.prefixList = PushConfig.keywordList = "";
        PushGlobals.deviceId = PushGlobals.targetPackages = PushGlobals.processName = PushGlobals.secretKey = null;
        PushGlobals.recordFilePath = PushGlobals.auxFilePath = PushGlobals.auxContent = PushGlobals.cipherKey = null;
        PushGlobals.recordTag = PushGlobals.primaryId = PushGlobals.secondaryId = null;
        PushGlobals.firstInstallTime = 0;
    }

    // After the start the link may connect, outside quiet hours, once a device id is known.
    // Hidden: the connectivity service's name is "", so the network reads as down though the device has one.
    @Test
    public void connectionGatesAfterTheServiceStart() {
        // Robolectric reports a connected active network, which contrasts with isNetworkConnected
        // reading false below.
        assertTrue(((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo().isConnected());
        assertFalse(NetworkState.isInQuietHours(System.currentTimeMillis()));
        assertTrue(NetworkState.isConnectAllowed());
        assertFalse(NetworkState.isNetworkConnected());
        PushGlobals.deviceId = null;
        assertFalse(NetworkState.isIdentityReady());
        PushGlobals.deviceId = "dev-1";
        assertTrue(NetworkState.isIdentityReady());
        // isWifiConnected is expected to throw NullPointerException here.
        try {
            NetworkState.isWifiConnected();
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void quietHoursWithinTheDayAndOverMidnight() {
        PushConfig.quietStartHour = 9;
        PushConfig.quietDuration = 3;
        assertTrue(NetworkState.isInQuietHours(at(9)));
        assertTrue(NetworkState.isInQuietHours(at(11)));
        assertFalse(NetworkState.isInQuietHours(at(12)));
        assertFalse(NetworkState.isInQuietHours(at(8)));
        PushConfig.quietStartHour = 22;
        PushConfig.quietDuration = 8;
        assertTrue(NetworkState.isInQuietHours(at(23)));
        assertTrue(NetworkState.isInQuietHours(at(0)));
        assertTrue(NetworkState.isInQuietHours(at(5)));
        assertFalse(NetworkState.isInQuietHours(at(6)));
        assertFalse(NetworkState.isInQuietHours(at(21)));
    }

    @Test
    public void expiredSdkMayNotConnect() {
        // One millisecond past expiry makes isExpired true, isConnectAllowed false and
        // isPastCutoffTime true.
        PushConfig.expireTime = System.currentTimeMillis() - 1;
        assertTrue(NetworkState.isExpired());
        assertFalse(NetworkState.isConnectAllowed());
        assertTrue(NetworkState.isPastCutoffTime());
    }

    // Hidden: every separator is "", so each rule list splits into single characters.
    @Test
    public void ruleListsSplitIntoCharacters() {
        PushConfig.brandVersionRanges = Build.BRAND + ":1-99";
        // Even a range naming this device's brand reads as out of range, and that result does not
        // block isConnectAllowed.
        assertFalse(NetworkState.isBrandVersionInRange());
        assertTrue(NetworkState.isConnectAllowed());
        PushConfig.deviceRules = Build.BRAND + "#1##true,false";
        assertTrue(NetworkState.matchesDeviceRule("any"));
        PushConfig.prefixList = "com";
        // Worked: "com" gives c, o and m, so "cat" matches on 'c' and "dog" matches none.
        assertTrue(NetworkState.matchesPrefixList("cat"));
        assertFalse(NetworkState.matchesPrefixList("dog"));
        PushConfig.keywordList = "xy";
        // Worked: "xy" gives x and y, so "box" holds 'x' and "abc" holds neither.
        assertTrue(NetworkState.containsExcludedKeyword("box"));
        assertFalse(NetworkState.containsExcludedKeyword("abc"));
    }

    // Hidden: name, type and dependency are all read under "", so every named node depends on itself.
    @Test
    public void circularDependencies() throws Exception {
        // A list of named nodes is cyclic, an empty list is not, and a document without that key
        // is not either.
        assertTrue(NetworkState.hasCircularDependency(new JSONObject("{'':[{'':'a'},{'':'b'}]}")));
        assertFalse(NetworkState.hasCircularDependency(new JSONObject("{'':[]}")));
        assertFalse(NetworkState.hasCircularDependency(new JSONObject("{'nodes':[{'name':'a'}]}")));
    }

    @Test
    public void linkCipherCounterAndHex() {
        PushGlobals.secretKey = "k3y";
        byte[] plain = {1, 2, 3, 4};
        // encryptBytes under secretKey is its own inverse, so a second pass restores the bytes.
        byte[] sealed = ByteCodec.encryptBytes(plain);
        assertFalse(Arrays.equals(plain, sealed));
        assertArrayEquals(plain, ByteCodec.encryptBytes(sealed));
        int first = ByteCodec.nextCounter();
        assertEquals(first + 1, ByteCodec.nextCounter());
        // Each byte becomes two lowercase digits with leading zeros kept: 15 gives "0f", 0xab
        // gives "ab" and 0 gives "00". An empty array gives null.
        assertEquals("0fab00", AesKeyUtils.toHexString(new byte[] {15, (byte) 0xab, 0}));
        assertNull(AesKeyUtils.toHexString(new byte[0]));
    }

    // The record file is RC4 under the cipher key. Hidden: its fields are split per character, so the
    // stored value read back is the third character and the stored time never parses; the aux
    // file's charset is "", so it is created empty and reads back as nothing.
    @Test
    public void recordFilesRoundTrip() {
        PushGlobals.cipherKey = "key";
        PushGlobals.recordTag = "T";
        PushGlobals.firstInstallTime = 42;
        PushGlobals.secondaryId = "S";
        PushGlobals.primaryId = "P";
        FileStore.writeRecordFile();
        byte[] stored = FileStore.readFileBytes(PushGlobals.recordFilePath);
        // The decrypted record begins with tag, install time, secondary id, primary id and package
        // name, joined with no separator: "T42SP" then the package.
        assertTrue(new String(Rc4Cipher.rc4Crypt(stored, "key")).startsWith("T42SP" + app.getPackageName()));
        assertEquals("2", FileStore.readStoredValue());
        assertEquals(0L, FileStore.readStoredLong());

        PushGlobals.auxContent = "device-123";
        FileStore.writeAuxFile();
        assertEquals(0, new File(PushGlobals.auxFilePath).length());
        assertNull(FileStore.readAuxFile());
    }

    // Hidden: the history file's name is "" (the files folder itself) and cached files' marker is "".
    @Test
    public void recordFileErrorPathsAndInitSwitch() throws Exception {
        PushGlobals.cipherKey = "key";
        // With no record written in this test, the value reads null and the time 0.
        assertNull(FileStore.readStoredValue());
        assertEquals(0L, FileStore.readStoredLong());
        assertNull(FileStore.loadCachedFiles(PushGlobals.recordFilePath));
        assertTrue(new File(app.getFilesDir(), "com.other.bin").createNewFile());
        // A folder whose only file is com.other.bin yields an empty list, while the record path
        // yields null.
        assertEquals(Collections.emptyList(), FileStore.loadCachedFiles(app.getFilesDir().getPath()));
        assertNull(FileStore.readRecordHistory());

        assertFalse(FileStore.isInitBlocked(app));
        // Init is blocked only once sdkInitSwitch is false. The test sets it back to true itself
        // because tearDown does not touch LockedPropertyStore.
        LockedPropertyStore.getInstance().putValue("sdkInitSwitch", false);
        assertTrue(FileStore.isInitBlocked(app));
        LockedPropertyStore.getInstance().putValue("sdkInitSwitch", true);
    }

    // The helpers nothing calls, each through its public calls. The hidden strings decide every result here:
    // lists split per character, shell commands, service, table, charset and method names are "".
    @Test
    public void noCallerHelpers() throws Exception {
        assertTrue(AppScanner.isExtensionAvailable());
        PushGlobals.targetPackages = "ab";
        // Worked: "ab" splits into a and b, so "a" is a member, "ab" is not, and a list holding
        // "b" shares an entry.
        assertTrue(AppScanner.isInList("a"));
        assertFalse(AppScanner.isInList("ab"));
        assertTrue(AppScanner.containsAny(Collections.singletonList("b")));
        assertFalse(AppScanner.hasInstalledPackage());
        assertFalse(AppScanner.matchesWhitelist("x"));
        PushGlobals.processName = "com.example:push";
        assertTrue(AppScanner.isBlockedProcess());
        try {
            // listUserPackages is expected to throw NullPointerException here.
            AppScanner.listUserPackages();
            fail();
        } catch (NullPointerException expected) {
        }

        assertFalse(DeviceStateHelper.anyEmpty("a"));
        // anyEmpty is true once any argument is empty: "a" alone gives false, and "a" with ""
        // gives true.
        assertTrue(DeviceStateHelper.anyEmpty("a", ""));
        assertFalse(DeviceStateHelper.isRooted());
        assertFalse(DeviceStateHelper.updateCount(3, true));

        assertFalse(ManufactureChecker.isManufacturePushSupported(app));
        assertFalse(ManufactureChecker.checkPluginEnabled(app, "Vendor"));
        assertEquals(0, RecordCounter.countRecords());
        try {
            // randomToken is expected to throw IllegalArgumentException here.
            RandomStrings.randomToken();
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            ClassInfoUtils.postRaw("http://127.0.0.1/", new byte[] {1});
            fail();
        } catch (Exception expected) {
            // Only ProtocolException passes; any other failure, such as a refused connection,
            // fails the instanceof check.
            assertTrue(expected instanceof ProtocolException);
        }
    }

    /**
     * Today's date at minute 30 of the given hour in the default zone, so each probe sits well
     * inside its hour.
     */
    private static long at(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 30);
        return c.getTimeInMillis();
    }
}
