/*
 * Supplies the concrete Room setup for CallShowDb at schema version 2. createOpenHelper wires a
 * RoomOpenHelper whose delegate creates the tables on a fresh install and drops them on
 * destructive recreation. After migrations the delegate checks the on-disk schema against expected
 * TableInfo descriptions, and on open it records the database and starts the invalidation tracker.
 * getDao lazily creates a single CallShowDaoImpl shared by all callers.
 */
package com.albenex.callshow.app.flash.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class CallShowDb_Impl extends CallShowDb {
  private volatile CallShowDao dao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 here must equal the target version of Migration1To2, or Room finds no migration
    // path for existing version-1 files.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `c_s_v` (`id` INTEGER NOT NULL, `title` TEXT, `uid` INTEGER NOT NULL, `nick_name` TEXT, `size` TEXT, `source_url` TEXT, `s_img` TEXT, `lock_type` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // A unique index on id is created on top of the primary key, and validateMigration expects
        // it too.
        _db.execSQL("CREATE UNIQUE INDEX `index_c_s_v_id` ON `c_s_v` (`id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `purchase` (`id` INTEGER NOT NULL, `paid` INTEGER NOT NULL, `expire_timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash stored in row 42 is the same string passed as the identity hash argument below;
        // RoomOpenHelper compares them on open to detect a schema that differs from this code.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3da665a2f2a5b295b138534a55009c1e\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity tables are dropped; room_master_table stays and is rewritten by
        // createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `c_s_v`");
        _db.execSQL("DROP TABLE IF EXISTS `purchase`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialised, and before any registered callback
        // runs, so both see the opened database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsCSV = new HashMap<String, TableInfo.Column>(8);
        // TableInfo.Column takes name, type, notNull and primary-key position; id is position 1,
        // and 0 marks a column outside the key.
        _columnsCSV.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCSV.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsCSV.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
        _columnsCSV.put("nick_name", new TableInfo.Column("nick_name", "TEXT", false, 0));
        _columnsCSV.put("size", new TableInfo.Column("size", "TEXT", false, 0));
        _columnsCSV.put("source_url", new TableInfo.Column("source_url", "TEXT", false, 0));
        _columnsCSV.put("s_img", new TableInfo.Column("s_img", "TEXT", false, 0));
        _columnsCSV.put("lock_type", new TableInfo.Column("lock_type", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCSV = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCSV = new HashSet<TableInfo.Index>(1);
        _indicesCSV.add(new TableInfo.Index("index_c_s_v_id", true, Arrays.asList("id")));
        final TableInfo _infoCSV = new TableInfo("c_s_v", _columnsCSV, _foreignKeysCSV, _indicesCSV);
        // The actual schema is read from disk, and any difference in columns, foreign keys or
        // indices throws with both descriptions in the message.
        final TableInfo _existingCSV = TableInfo.read(_db, "c_s_v");
        if (! _infoCSV.equals(_existingCSV)) {
          throw new IllegalStateException("Migration didn't properly handle c_s_v(com.albenex.callshow.app.flash.requests.bean.VideoBean).\n"
                  + " Expected:\n" + _infoCSV + "\n"
                  + " Found:\n" + _existingCSV);
        }
        final HashMap<String, TableInfo.Column> _columnsPurchase = new HashMap<String, TableInfo.Column>(3);
        _columnsPurchase.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPurchase.put("paid", new TableInfo.Column("paid", "INTEGER", true, 0));
        _columnsPurchase.put("expire_timestamp", new TableInfo.Column("expire_timestamp", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPurchase = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPurchase = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPurchase = new TableInfo("purchase", _columnsPurchase, _foreignKeysPurchase, _indicesPurchase);
        // The purchase table is checked only for its three NOT NULL integer columns and the id
        // primary key, with no indices expected.
        final TableInfo _existingPurchase = TableInfo.read(_db, "purchase");
        if (! _infoPurchase.equals(_existingPurchase)) {
          throw new IllegalStateException("Migration didn't properly handle purchase(com.albenex.callshow.app.flash.requests.bean.PurchaseBean).\n"
                  + " Expected:\n" + _infoPurchase + "\n"
                  + " Found:\n" + _existingPurchase);
        }
      }
    }, "3da665a2f2a5b295b138534a55009c1e", "5b35ba16ab0426404da359f195faa87c");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Changes to these two tables are reported to observers registered on the tracker.
    return new InvalidationTracker(this, "c_s_v","purchase");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `c_s_v`");
      _db.execSQL("DELETE FROM `purchase`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint runs first, and VACUUM only when no transaction is open, because VACUUM
      // cannot run inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CallShowDao getDao() {
    // Double-checked locking on the volatile field: later calls skip the lock, and the
    // synchronized block ensures only one CallShowDaoImpl is ever created.
    if (dao != null) {
      return dao;
    } else {
      synchronized(this) {
        if(dao == null) {
          dao = new CallShowDaoImpl(this);
        }
        return dao;
      }
    }
  }
}
