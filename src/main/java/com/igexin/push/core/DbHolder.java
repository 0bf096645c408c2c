/*
 * Lazily builds one process-wide holder around the push database. The constructor opens the
 * database through DbHelper and wraps it in a PushDataStore. It then runs init, create and load on
 * each registered store in list order, and sync later saves the stores in that same order. get
 * uses double-checked locking on the volatile instance and needs PushGlobals.context set before
 * the first call. Acks for the server go through AckQueue, which either sends them at once through
 * the network connection manager or holds them until flush; reset drops the held acks and blanks
 * the session key.
 */
package com.igexin.push.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.igexin.push.core.cache.DbTable;
import com.igexin.push.core.cache.MessageStore;
import com.igexin.push.core.cache.SqlPushStore;
import com.igexin.push.data.PushDataStore;
import com.igexin.push.network.ConnectionManager;
import com.igexin.push.protocol.ResultPacket;
import com.igexin.util.log.DebugLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// The push core's one central object: its database and stores, link and queued acks.
public class DbHolder {
  /**
   * Volatile, so a thread passing the unlocked check in get sees a fully built holder.
   */
  public static volatile DbHolder instance;
  /**
   * Read and written only through setActive and isActive; nothing else in the holder consults it.
   */
  private static volatile boolean active;

  public final ConnectionManager connectionManager = new ConnectionManager();
  public final Handler handler = new com.igexin.b.a.b.a.transport.SocketHandler(Looper.getMainLooper());
  public final AckQueue queue = new AckQueue();
  public final DbHelper dbHelper;
  public final PushDataStore pushDataStore;
  public String sessionKey = "";
  private final List<DbTable> tables = new ArrayList<>();

  private DbHolder(Context context) {
    dbHelper = new DbHelper(context);
    pushDataStore = new PushDataStore(dbHelper.getWritableDatabase());
    tables.add(SqlPushStore.getInstance());
    tables.add(MessageStore.getInstance());
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    // One store at a time is set up, has its table created and is loaded, so SqlPushStore finishes
    // loading before MessageStore is initialized.
    for (DbTable table : tables) {
      table.init();
      table.create(db);
      table.load(db);
    }
  }

  public static DbHolder get() {
    if (instance == null) {
      synchronized (DbHolder.class) {
        if (instance == null) {
          // The second null check, inside the lock, stops two threads that both saw null from
          // building two holders.
          instance = new DbHolder(PushGlobals.context);
        }
      }
    }
    return instance;
  }

  public static void setActive(boolean value) {
    active = value;
  }

  public static boolean isActive() {
    return active;
  }

  public DbHelper getHelper() {
    return dbHelper;
  }

  // marks the session connected when it may be, then tells the link to dial (refused while it is open or dialing)
  public void connect() {
    connectionManager.tryStart();
    com.igexin.b.a.b.a.transport.ConnectionManager.getInstance().sendSignal();
  }

  /**
   * Held acks are discarded without being sent.
   */
  public void reset() {
    queue.clear();
    sessionKey = "";
  }

  // saves every store
  public void sync() {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    // Saves run in registration order on the caller's thread, all using one writable database.
    for (DbTable table : tables) {
      table.save(db);
    }
  }

  // the same singleton under the names its callers use
  public static final class DbAccess {
    public static DbHolder getInstance() {
      return get();
    }
  }

  public static final class Holder {
    public static DbHolder getInstance() {
      return get();
    }
  }

  public static final class InstanceHolder {
    public static DbHolder getInstance() {
      return get();
    }
  }

  public static final class Store {
    public static DbHolder get() {
      return DbHolder.get();
    }
  }

  // Acks waiting for login; sent at once when the link is logged in.
  public final class AckQueue {
    private final Map<String, ResultPacket> pending = new LinkedHashMap<>();

    /**
     * With sendNow on a logged-in link, the ack goes out at once and is never queued. Otherwise it
     * is stored under key, and a duplicate key replaces the earlier ack while keeping its original
     * place in the LinkedHashMap's order.
     */
    public synchronized void enqueue(String key, ResultPacket packet, boolean sendNow) {
      if (sendNow && PushGlobals.loggedIn) {
        send(packet);
      } else {
        pending.put(key, packet);
      }
    }

    /**
     * Sends every held ack in insertion order while holding the queue's lock, then empties the
     * queue; the result of each send is not checked.
     */
    public synchronized void flush() {
      for (ResultPacket packet : pending.values()) {
        send(packet);
      }
      pending.clear();
    }

    synchronized void clear() {
      pending.clear();
    }

    public synchronized int size() {
      return pending.size();
    }

    private void send(ResultPacket packet) {
      DebugLog.log("ack " + packet.timestamp);
      connectionManager.trySend(PushGlobals.clientId, packet, true);
    }
  }

  // The push database; where clauses are built from column names, values go as parameters.
  public static final class DbHelper extends SQLiteOpenHelper {
    public final DbHelper store = this;

    DbHelper(Context context) {
      super(context, "pushsdk.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Builds the clause from column names; for example, {"id","type"} gives "id=? AND type=?".
     * Null or empty columns give null, which makes the query, delete or update match every row.
     * values must hold one value per column, in the same order.
     */
    private static String where(String[] columns) {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; columns != null && i < columns.length; i++) {
        sb.append(i == 0 ? "" : " AND ").append(columns[i]).append("=?");
      }
      return sb.length() == 0 ? null : sb.toString();
    }

    public Cursor query(String table, String[] columns, String[] values, String orderBy) {
      return getReadableDatabase().query(table, null, where(columns), values, null, null, orderBy);
    }

    public int delete(String table, String[] columns, String[] values) {
      return getWritableDatabase().delete(table, where(columns), values);
    }

    public int update(String table, ContentValues contentValues, String[] columns, String[] values) {
      return getWritableDatabase().update(table, contentValues, where(columns), values);
    }
  }
}
