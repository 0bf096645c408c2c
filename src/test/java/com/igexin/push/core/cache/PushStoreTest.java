package com.igexin.push.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.igexin.base.util.HashUtils;
import com.igexin.push.core.DbHolder;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.bean.PushMessage;
import com.igexin.sdk.PushService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SQLite stores that PushService's start opens through DbHolder: MessageStore and SqlPushStore. */
@RunWith(RobolectricTestRunner.class)
public class PushStoreTest {
    private final MessageStore store = MessageStore.getInstance();

    @Before
    public void setUp() {
        store.messages.clear();
        PushGlobals.appId = null;
        PushGlobals.cryptKey = null;
        PushGlobals.identity = null;
        PushGlobals.uniqueId = null;
        PushGlobals.lastClientId = null;
        PushGlobals.timestamp = 0L;
    }

    private static void startCore() {
        DbHolder.instance = null; // a new process: the service's start opens the stores again
        Robolectric.buildService(PushService.class).create();
    }

    private static boolean isIdentity(String id, long from, long to) {
        long time = Long.parseLong(id.substring(32));
        return id.substring(0, 32).matches("[0-9a-f]{32}") && time >= from && time <= to;
    }

    // Hidden: every table and column name is "", so each query fails (caught) and each write is refused:
    // nothing stored is read back (so MessageStore.load's 3-day expiry never runs), the key comes from
    // the (missing) app id and a new identity is made.
    @Test
    public void serviceStartLoadsTheStoresAndSyncWritesNothing() {
        PushGlobals.clientId = "stored";
        long before = System.currentTimeMillis();
        startCore();
        assertEquals(HashUtils.hash(""), PushGlobals.cryptKey);
        // Hidden: the client-id pattern is "", so a stored id never matches; without a timestamp it is cleared
        assertEquals("", PushGlobals.clientId);
        assertNull(PushGlobals.lastClientId);
        assertTrue(PushGlobals.uniqueId.matches("[0-9a-f]{32}"));
        assertTrue(isIdentity(PushGlobals.identity, before, System.currentTimeMillis()));
        assertEquals(PushGlobals.identity, PushGlobals.sessionId);
        assertTrue(store.messages.isEmpty());

        // Hidden: the cleared id is "" and RC4 refuses empty data, so the save stops there (the link's handler
        // that calls it catches this); the rows written before it went to table "" and were refused
        assertThrows(IllegalArgumentException.class, () -> DbHolder.get().sync());
        Cursor tables = DbHolder.get().getHelper().getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type = ? AND name <> ?", new String[]{"table", "android_metadata"});
        assertEquals(0, tables.getCount());
        tables.close();
    }

    @Test
    public void storedClientIdIsRebuiltFromTheTimestamp() {
        PushGlobals.clientId = "stored";
        PushGlobals.timestamp = 1234L;
        startCore();
        assertEquals(HashUtils.hash("1234"), PushGlobals.clientId);
        assertEquals(PushGlobals.clientId, PushGlobals.lastClientId);
    }

    @Test
    public void identityUsesALongAppIdAndStaysUnder64Chars() {
        long before = System.currentTimeMillis();
        PushGlobals.appId = "0123456789";
        SqlPushStore.generateId();
        assertEquals("0123456789", PushGlobals.identity.substring(0, 10));
        assertTrue(Long.parseLong(PushGlobals.identity.substring(10)) >= before);

        String longId = "abcdefghij0123456789abcdefghij0123456789abcdefghij0123456789";
        PushGlobals.appId = longId;
        SqlPushStore.generateId();
        assertEquals(62, PushGlobals.identity.length());
        assertTrue(PushGlobals.identity.startsWith(longId));

        PushGlobals.appId = "short";
        SqlPushStore.generateId();
        assertTrue(isIdentity(PushGlobals.identity, before, System.currentTimeMillis()));
        assertEquals(PushGlobals.identity, PushGlobals.sessionId);
    }

    @Test
    public void settersQueueOnlyChangesAndIdentityIsSetAndCleared() {
        SqlPushStore sql = SqlPushStore.getInstance();
        PushGlobals.mode = 0;
        PushGlobals.labelSecondary = null;
        assertTrue(sql.setMode(3));
        assertFalse(sql.setMode(3));
        assertEquals(3, PushGlobals.mode);

        assertFalse(sql.setLabel("", false));
        assertTrue(sql.setLabel("a", true));
        assertFalse(sql.setLabel("a", true));
        assertEquals("a", PushGlobals.labelSecondary);

        sql.setClientId(42L);
        assertEquals(42L, PushGlobals.timestamp);
        assertEquals(HashUtils.hash("42"), PushGlobals.clientId);
        assertTrue(sql.clearIdentity());
        assertEquals(0L, PushGlobals.timestamp);
        assertEquals("", PushGlobals.clientId);
    }

    private PushMessage add(long id, int type) {
        PushMessage message = new PushMessage(id, "{}", (byte) type, System.currentTimeMillis());
        store.addMessage(message);
        return message;
    }

    private int count(int type) {
        int n = 0;
        for (PushMessage m : store.messages) {
            n += m.type == type ? 1 : 0;
        }
        return n;
    }

    @Test
    public void messagesAreFoundAndRemoved() {
        startCore();
        PushMessage message = add(7L, 1);
        assertSame(message, store.findById(7L));
        // Hidden: the row's delete goes to table "" and fails; the message leaves the list all the same
        store.remove(7L, true);
        assertNull(store.findById(7L));
    }

    @Test
    public void perTypeCapsAndTheTotalCapHold() {
        int[][] caps = {{5, 3}, {6, 10}, {8, 3}, {3, 300}};
        long id = 1;
        for (int[] cap : caps) {
            for (int i = 0; i <= cap[1]; i++) {
                add(id++, cap[0]);
            }
            assertEquals(cap[1], count(cap[0]));
        }
        // types 2 and 7 keep only their newest message
        add(id++, 2);
        PushMessage newest = add(id++, 2);
        add(id++, 7);
        add(id++, 7);
        assertEquals(1, count(2));
        assertEquals(1, count(7));
        assertSame(newest, store.findById(newest.id));

        List<PushMessage> all = store.messages;
        assertEquals(318, all.size());
        add(id++, 1);
        assertEquals(0, count(1));
        PushMessage replacing = add(id++, 2);
        assertEquals(318, all.size());
        assertSame(replacing, store.findById(replacing.id));
    }
}
