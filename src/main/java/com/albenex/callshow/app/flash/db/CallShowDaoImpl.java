/*
 * Carries out CallShowDao against a Room database. The constructor builds two insertion adapters
 * once; each holds an INSERT OR REPLACE statement and binds entity fields by position. The insert
 * methods wrap those adapters in a transaction. The query methods take a pooled RoomSQLiteQuery,
 * run it on the shared RoomDatabase and copy columns, found by name, into new entity objects. Each
 * query closes its cursor and releases its statement in a finally block.
 */
package com.albenex.callshow.app.flash.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.callshow.PaidExpiry;
import app.callshow.VideoItem;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CallShowDaoImpl implements CallShowDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfVideoBean;

  private final EntityInsertionAdapter __insertionAdapterOfPurchaseBean;

  public CallShowDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoBean = new EntityInsertionAdapter<VideoItem>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means inserting a VideoItem whose id already exists overwrites every column
        // of that row instead of failing; the eight placeholders match bind positions 1 to 8
        // below.
        return "INSERT OR REPLACE INTO `c_s_v`(`id`,`title`,`uid`,`nick_name`,`size`,`source_url`,`s_img`,`lock_type`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoItem value) {
        stmt.bindLong(1, value.id);
        // Nullable string fields are bound with bindNull when null, since bindString is not used
        // for null values; the int fields id, uid and lockType need no check.
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        stmt.bindLong(3, value.uid);
        if (value.nickName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.nickName);
        }
        if (value.size == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.size);
        }
        if (value.sourceUrl == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.sourceUrl);
        }
        if (value.sImg == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.sImg);
        }
        stmt.bindLong(8, value.lockType);
      }
    };
    this.__insertionAdapterOfPurchaseBean = new EntityInsertionAdapter<PaidExpiry>(__db) {
      @Override
      public String createQuery() {
        // All three purchase fields are primitives, so bind below has no null branches.
        return "INSERT OR REPLACE INTO `purchase`(`id`,`paid`,`expire_timestamp`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PaidExpiry value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.paid);
        stmt.bindLong(3, value.expireTimestamp);
      }
    };
  }

  @Override
  public long insertVideo(VideoItem value) {
    // setTransactionSuccessful is reached only if the insert did not throw, and endTransaction in
    // finally then commits, or else rolls back. Because id is an INTEGER primary key, the returned
    // row id equals value.id, so inserting id 7 returns 7.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfVideoBean.insertAndReturnId(value);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertPurchase(PaidExpiry purchase) {
    __db.beginTransaction();
    try {
      // Same transaction pattern as insertVideo; the returned row id equals purchase.id.
      long _result = __insertionAdapterOfPurchaseBean.insertAndReturnId(purchase);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<VideoItem> getAllVideos() {
    final String _sql = "SELECT * FROM c_s_v";
    // The second argument is the number of bound parameters, zero here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent, for example
      // if lock_type was never added to the table.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfSourceUrl = _cursor.getColumnIndexOrThrow("source_url");
      final int _cursorIndexOfSImg = _cursor.getColumnIndexOrThrow("s_img");
      final int _cursorIndexOfLockType = _cursor.getColumnIndexOrThrow("lock_type");
      // An empty table yields an empty list, never null.
      final List<VideoItem> _result = new ArrayList<VideoItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoItem _item;
        _item = new VideoItem();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // getString returns null for a NULL column, while getInt on the NOT NULL integer columns
        // is never asked to read NULL.
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        _item.nickName = _cursor.getString(_cursorIndexOfNickName);
        _item.size = _cursor.getString(_cursorIndexOfSize);
        _item.sourceUrl = _cursor.getString(_cursorIndexOfSourceUrl);
        _item.sImg = _cursor.getString(_cursorIndexOfSImg);
        _item.lockType = _cursor.getInt(_cursorIndexOfLockType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // release returns the statement to Room's pool, so it must come after the cursor that used
      // it is done.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public VideoItem getVideoById(int id) {
    final String _sql = "SELECT * FROM c_s_v WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // SQLite parameter positions are 1-based, so the id fills the single "?".
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfSourceUrl = _cursor.getColumnIndexOrThrow("source_url");
      final int _cursorIndexOfSImg = _cursor.getColumnIndexOrThrow("s_img");
      final int _cursorIndexOfLockType = _cursor.getColumnIndexOrThrow("lock_type");
      final VideoItem _result;
      // Only the first row is read; id is the primary key, so at most one row matches, and no
      // match returns null.
      if(_cursor.moveToFirst()) {
        _result = new VideoItem();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        _result.nickName = _cursor.getString(_cursorIndexOfNickName);
        _result.size = _cursor.getString(_cursorIndexOfSize);
        _result.sourceUrl = _cursor.getString(_cursorIndexOfSourceUrl);
        _result.sImg = _cursor.getString(_cursorIndexOfSImg);
        _result.lockType = _cursor.getInt(_cursorIndexOfLockType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PaidExpiry getPurchaseById(int id) {
    final String _sql = "SELECT * FROM purchase WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPaid = _cursor.getColumnIndexOrThrow("paid");
      final int _cursorIndexOfExpireTimestamp = _cursor.getColumnIndexOrThrow("expire_timestamp");
      final PaidExpiry _result;
      if(_cursor.moveToFirst()) {
        _result = new PaidExpiry();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.paid = _cursor.getInt(_cursorIndexOfPaid);
        // expire_timestamp is read as a long, while id and paid are read as ints.
        _result.expireTimestamp = _cursor.getLong(_cursorIndexOfExpireTimestamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
