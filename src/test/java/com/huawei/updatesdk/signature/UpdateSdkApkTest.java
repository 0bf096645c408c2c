/*
 * Covers the hashing paths behind update checks. PackageHashCache is given a PackageInfo whose
 * source path points at a written APK. FileUtils.hashFile is tried with content, an empty file, a
 * missing file and an unusable algorithm name, and SignatureReader is run on a one-byte file. A
 * shared helper writes each input into the app's files dir, replacing any earlier file of the same
 * name.
 */
package com.huawei.updatesdk.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.huawei.updatesdk.hash.PackageHashCache;
import com.huawei.updatesdk.lookup.FileUtils;
import com.huawei.updatesdk.service.storage.KeyValueStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UpdateSdkApkTest {

    private static File file(String name, byte[] content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    @Test
    public void installedApkHashIsKeptPerInstall() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "other.app";
        info.versionCode = 3;
        info.lastUpdateTime = 1000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.sourceDir = file("base.apk", new byte[] {1, 2, 3}).getPath();
        // the digest algorithm is hidden, so no hash; both store keys are the package name,
        // and the hash written last (none) clears the install stamp
        assertNull(PackageHashCache.getInstance().getHash(info));
        assertNull(KeyValueStore.getInstance().getString("other.app"));
        // Setting sourceDir to an empty path checks that a second lookup also returns null rather
        // than throwing.
        info.applicationInfo.sourceDir = "";
        assertNull(PackageHashCache.getInstance().getHash(info));
    }

    @Test
    public void filesAreHashedWhenTheyHaveContent() throws Exception {
        String abc = file("abc", "abc".getBytes("UTF-8")).getPath();
        // The SHA-1 of "abc" comes back as upper-case hex. An empty file, a missing path and an
        // empty algorithm name each give null instead of an exception.
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", FileUtils.hashFile(abc, "SHA-1"));
        assertNull(FileUtils.hashFile(file("empty", new byte[0]).getPath(), "SHA-1"));
        assertNull(FileUtils.hashFile(abc + ".missing", "SHA-1"));
        assertNull(FileUtils.hashFile(abc, ""));
    }

    @Test
    public void signingKeysOfAnApkNeedTheHiddenParser() throws Exception {
        // A one-byte file is not a valid APK, and both signature fields of the result stay null.
        SignatureReader.SignatureInfo info = SignatureReader.readSignatures(file("a.apk", new byte[] {1}));
        assertNull(info.publicKeys);
        assertNull(info.signatureNames);
    }
}
