package com.getui.gtc.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Parcel;

import com.getui.gtc.constants.Constants;
import com.getui.gtc.db.CacheTable;
import com.getui.gtc.db.ConfigCenter;
import com.getui.gtc.entity.ConfigSet;
import com.getui.gtc.i.crypto.ByteEncryptor;
import com.getui.gtc.i.crypto.CipherUtils;
import com.getui.gtc.i.file.FileUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GetuiStorageTest {

    /** The typed cache's database name is hidden, so no value is kept. */
    @Test
    public void typedCacheKeepsNothingUnderHiddenNames() {
        CacheTable table = ConfigCenter.ConfigHolder.getInstance().storage;
        table.putPrimaryWithFlag(3, 1000L, 5);
        table.putPrimary(3, 7L);
        assertEquals(0, table.getFlag(3));
        assertEquals(0L, table.getSecondary(3));
        assertEquals(0L, table.getPrimary(3));
    }

    /** The id-file framing, the key rules of the byte cipher, and the file helpers. */
    @Test
    public void cryptoAndFileHelpers() throws Exception {
        byte[] framed = "12345678aWQx87654321".getBytes();
        assertArrayEquals("id1".getBytes(), CipherUtils.decrypt(framed));
        assertNull(CipherUtils.decrypt(new byte[15]));
        assertNull(CipherUtils.hashHex("x"));
        try {
            CipherUtils.encrypt("id".getBytes());
            fail();
        } catch (NullPointerException expected) {
            // the digest name is hidden, so no time hash frames the value
        }
        for (String badKey : new String[]{"", "\u000e\u000e\u000e\u000e"}) {
            try {
                ByteEncryptor.encrypt("v".getBytes(), badKey);
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }

        Context app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getCacheDir(), "del");
        new File(dir, "sub").mkdirs();
        Files.write(new File(dir, "gt_a").toPath(), new byte[1]);
        Files.write(new File(dir, "sub/gt_b").toPath(), new byte[1]);
        Files.write(new File(dir, "keep").toPath(), new byte[1]);
        FileUtils.deleteFilesWithPrefix(dir.getPath(), "gt_");
        assertFalse(new File(dir, "gt_a").exists() || new File(dir, "sub/gt_b").exists());
        assertTrue(new File(dir, "keep").exists());
        assertEquals("", FileUtils.digestOfFile(new File(dir, "keep").getPath()));
        FileUtils.deleteRecursively(dir);
        assertFalse(dir.exists());
    }

    /** The legacy database name is hidden ("" is no database path); a framed legacy file fails on its hidden charset. */
    @Test
    public void legacyIdReaders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try {
            DatabaseStore.queryCachedValue(app);
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
        }
        assertNull(FileStore.readEncodedFile(app));
        File legacy = new File(com.getui.gtc.base.GtcProvider.getSdcardPath(), app.getPackageName());
        Files.write(legacy.toPath(), "12345678aWQx87654321".getBytes());
        assertNull(FileStore.readEncodedFile(app));
    }

    /** The reflective readers and base64 constants give nothing under hidden names. */
    @Test
    public void reflectiveReadersGiveNothing() {
        assertNull(ReflectUtils.reflectStringValue(String.class.getName()));
        assertEquals(0, ReflectUtils.reflectIntValue("no.such.Clazz"));
        assertEquals("", Constants.primaryValue + Constants.secondaryValue);
    }

    /** Config items to JSON and back (hidden keys collide, so parsing yields nothing), Parcel round trip. */
    @Test
    public void configItemsAndScrubbing() throws Exception {
        ConfigSet set = new ConfigSet();
        ConfigSet.ConfigItem item = new ConfigSet.ConfigItem();
        item.sequence = 5;
        item.url = "u";
        item.content = "c";
        set.items.put(5, item);
        assertEquals("c", new JSONObject(item.toJson()).getString(""));
        String json = set.toJson();
        assertEquals(1, new JSONObject(json).getJSONArray("").length());
        assertNull(ConfigSet.parse(Collections.singletonMap("", json)));
        set.removeItem(5);
        assertNull(set.getItem(5));

        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ConfigSet.ConfigItem copy = ConfigSet.ConfigItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("5uc", copy.sequence + copy.url + copy.content);
    }
}
