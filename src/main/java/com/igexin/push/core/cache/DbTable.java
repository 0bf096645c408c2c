package com.igexin.push.core.cache;

import android.database.sqlite.SQLiteDatabase;

// A store kept in the push database: set up, created, loaded and saved by DbHolder.
public interface DbTable {
  default void init() {
  }

  default void create(SQLiteDatabase db) {
  }

  void load(SQLiteDatabase db);

  default void save(SQLiteDatabase db) {
  }
}
