/*
 * Small checks on the update SDK's helpers. They cover event dispatch with the null-tolerant
 * IntentWrapper, hex and byte building, the shared BufferPool, the AsyncTaskRegistry, and field,
 * percentage and resource utilities. Each test calls a helper directly and asserts its return
 * value, with no network or UI involved. The three package-private fields exist only as reflection
 * targets for FieldUtils.
 */
package com.huawei.updatesdk.lookup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.AsyncTask;

import com.huawei.updatesdk.events.EventDispatcher;
import com.huawei.updatesdk.events.EventListener;
import com.huawei.updatesdk.intent.IntentWrapper;
import com.huawei.updatesdk.net.BufferPool;
import com.huawei.updatesdk.tasks.AsyncTaskRegistry;
import com.huawei.updatesdk.util.FormatUtils;
import com.huawei.updatesdk.util.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpdateSdkHelpersTest {
    /**
     * Read through getDeclaredField: the List and the Map give their element types, and the plain
     * String gives null.
     */
    List<String> names;
    Map<String, Integer> sizes;
    String plain;

    @Test
    public void eventsReachEachListenerOnce() {
        List<String> heard = new ArrayList<>();
        EventListener listener = (type, param) -> heard.add(type + ":" + param.getLong("size", -1));
        EventDispatcher.getRegistry().addListener(listener);
        // Adding the same listener twice still yields one callback per notify, and the notifyError
        // after removal is not heard. That leaves three entries in start, finish, error order,
        // with types 1, 0 and 2.
        EventDispatcher.getRegistry().addListener(listener);
        IntentWrapper event = IntentWrapper.of(new Intent().putExtra("size", 9L));
        EventDispatcher.getInstance().notifyStart(event);
        EventDispatcher.getInstance().notifyFinish(event);
        EventDispatcher.getInstance().notifyError(event);
        EventDispatcher.getRegistry().removeListener(listener);
        EventDispatcher.getInstance().notifyError(event);
        assertEquals("[1:9, 0:9, 2:9]", heard.toString());

        // A wrapper around a null intent answers every read with a default instead of throwing:
        // the given int, empty strings and null extras.
        IntentWrapper none = IntentWrapper.of(null);
        assertEquals(5, none.getInt("k", 5));
        assertEquals("", none.getAction());
        assertEquals("", none.getString("k"));
        assertNull(none.getExtras());
    }

    @Test
    public void bytesAndHex() {
        // Hex input is case-insensitive and each pair becomes one signed byte, for example "80" to
        // -128 and "FF" to -1, while toHex writes upper case.
        assertArrayEquals(new byte[] {127, -128, -1, 0}, StringUtils.hexToBytes("7f80FF00"));
        assertEquals("7F80FF00", ByteBuilder.toHex(new byte[] {127, -128, -1, 0}));
        ByteBuilder builder = new ByteBuilder();
        assertNull(builder.asString());
        builder.append(new byte[3000], 3000);
        builder.append(new byte[] {1}, 1);
        // the charset is hidden, so the bytes never become a string
        assertNull(builder.asString());
        assertNull(StringUtils.hashLowerCase("abc"));
    }

    @Test
    public void onlyFullSizeBuffersAreReused() {
        BufferPool pool = BufferPool.getInstance();
        // The pool hands out 65536-byte buffers. A recycled buffer of that size comes back on the
        // next acquire, but a 10-byte array is not kept, so the acquire after it returns a
        // different buffer.
        byte[] buffer = pool.acquire();
        assertEquals(65536, buffer.length);
        pool.recycle(buffer);
        assertSame(buffer, pool.acquire());
        pool.recycle(new byte[10]);
        assertNotSame(buffer, pool.acquire());
    }

    @Test
    public void finishedTasksLeaveTheRegistry() throws Exception {
        AsyncTask<Void, Void, Void> done = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }
        };
        // A cancelled task counts as finished: addTask drops it, ignores null and keeps a pending
        // task. The test removes that task afterwards because the registry is shared across tests.
        done.cancel(true);
        AsyncTaskRegistry.addTask(done);
        AsyncTaskRegistry.addTask(null);
        AsyncTask<Void, Void, Void> waiting = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }
        };
        AsyncTaskRegistry.addTask(waiting);
        assertFalse(AsyncTaskRegistry.getTasks().contains(done));
        assertTrue(AsyncTaskRegistry.getTasks().contains(waiting));
        AsyncTaskRegistry.getTasks().remove(waiting);
    }

    @Test
    public void fieldsPercentsAndResources() throws Exception {
        assertEquals(String.class, FieldUtils.getElementClass(getClass().getDeclaredField("names")));
        assertEquals(Integer.class, FieldUtils.getElementClass(getClass().getDeclaredField("sizes")));
        assertNull(FieldUtils.getElementClass(getClass().getDeclaredField("plain")));
        // the marker of fields to skip is hidden (""), so every field is skipped
        assertEquals(0, FieldUtils.getAllFields(getClass()).length);

        // getPercent returns 0 for a zero total instead of dividing by it, gives 33 for 1 of 3,
        // and caps at 100 when the part exceeds the total.
        assertEquals(0, FormatUtils.getPercent(5, 0));
        assertEquals(33, FormatUtils.getPercent(1, 3));
        assertEquals(100, FormatUtils.getPercent(7, 3));
        assertTrue(FormatUtils.isEmpty(null));
        assertEquals("", ResourceUtils.getStringOrEmpty(RuntimeEnvironment.getApplication(), "none"));
    }
}
