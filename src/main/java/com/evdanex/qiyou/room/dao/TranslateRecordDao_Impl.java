/*
 * Saves translation history rows (raw text, translated text, a time value) in the translateRecord
 * table through Room. The constructor prepares an insertion adapter, an update-by-id adapter and
 * two shared delete statements on the given RoomDatabase. insert, update, delAll and delById each
 * wrap one statement in a transaction that is ended in finally, so an exception rolls the change
 * back. queryAll and findById borrow a pooled query and map cursor rows onto TranslateRecord
 * through its setters, then close the cursor and release the query.
 */
package com.evdanex.qiyou.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evdanex.qiyou.room.entity.TranslateRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class TranslateRecordDao_Impl implements TranslateRecordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TranslateRecord> __insertionAdapterOfTranslateRecord;

  private final EntityDeletionOrUpdateAdapter<TranslateRecord> __updateAdapterOfTranslateRecord;

  /**
   * This statement and the next are compiled once and reused. Each use pairs acquire with release
   * in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelAll;

  private final SharedSQLiteStatement __preparedStmtOfDelById;

  public TranslateRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTranslateRecord = new EntityInsertionAdapter<TranslateRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns id 0 into NULL, so an unsaved record does not insert a literal 0,
        // while a nonzero id is kept. Unlike raw and trans, time has no null branch and is always
        // bound with bindLong.
        return "INSERT OR ABORT INTO `translateRecord` (`id`,`raw`,`trans`,`time`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TranslateRecord value) {
        stmt.bindLong(1, value.getId());
        if (value.getRaw() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRaw());
        }
        if (value.getTrans() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTrans());
        }
        stmt.bindLong(4, value.getTime());
      }
    };
    this.__updateAdapterOfTranslateRecord = new EntityDeletionOrUpdateAdapter<TranslateRecord>(__db) {
      @Override
      public String createQuery() {
        // The id fills both the first slot and the WHERE slot, so the row whose id equals the
        // record's id is overwritten in place. For example, a record with id 7 updates row 7 and
        // keeps its id; an unknown id updates nothing.
        return "UPDATE OR ABORT `translateRecord` SET `id` = ?,`raw` = ?,`trans` = ?,`time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TranslateRecord value) {
        stmt.bindLong(1, value.getId());
        if (value.getRaw() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRaw());
        }
        if (value.getTrans() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTrans());
        }
        stmt.bindLong(4, value.getTime());
        // Slot 5 is the WHERE id; it must stay last so it matches the final ? in the query.
        stmt.bindLong(5, value.getId());
      }
    };
    this.__preparedStmtOfDelAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, the whole history table is cleared.
        final String _query = "delete from translateRecord";
        return _query;
      }
    };
    this.__preparedStmtOfDelById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from translateRecord where id=(?)";
        return _query;
      }
    };
  }

  @Override
  public void insert(final TranslateRecord re) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTranslateRecord.insert(re);
      // Reaching this line commits the insert when endTransaction runs; a thrown insert leaves it
      // unmarked, and the transaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TranslateRecord re) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTranslateRecord.handle(re);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelAll.release(_stmt);
    }
  }

  @Override
  public void delById(final int id) {
    __db.assertNotSuspendingTransaction();
    // The shared delete statement is borrowed and bound before the transaction, then returned in
    // finally even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelById.acquire();
    int _argIndex = 1;
    // The int id is bound as a long. An id with no row deletes nothing and raises no error, since
    // executeUpdateDelete then simply affects zero rows.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelById.release(_stmt);
    }
  }

  @Override
  public List<TranslateRecord> queryAll() {
    // Descending id order lists the most recent insert first, so ids 10, 11 and 12 come back as
    // 12, 11, 10.
    final String _sql = "select * from translateRecord order by id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false keeps the cursor uncopied and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All four column indexes are resolved once before the loop; a missing column throws
      // immediately.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "raw");
      final int _cursorIndexOfTrans = CursorUtil.getColumnIndexOrThrow(_cursor, "trans");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      // The list is sized to the row count, so an empty table returns an empty list rather than
      // null.
      final List<TranslateRecord> _result = new ArrayList<TranslateRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TranslateRecord _item;
        _item = new TranslateRecord();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        if (_cursor.isNull(_cursorIndexOfRaw)) {
          _item.setRaw(null);
        } else {
          _item.setRaw(_cursor.getString(_cursorIndexOfRaw));
        }
        if (_cursor.isNull(_cursorIndexOfTrans)) {
          _item.setTrans(null);
        } else {
          _item.setTrans(_cursor.getString(_cursorIndexOfTrans));
        }
        // time is read with getLong to match how it was bound, and it has no isNull check, unlike
        // raw and trans.
        _item.setTime(_cursor.getLong(_cursorIndexOfTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TranslateRecord findById(final int id) {
    // The id comparison selects at most the rows with that id, and only the first is mapped.
    final String _sql = "select * from translateRecord where id=(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "raw");
      final int _cursorIndexOfTrans = CursorUtil.getColumnIndexOrThrow(_cursor, "trans");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final TranslateRecord _result;
      // When moveToFirst finds no row, the method returns null rather than an empty record.
      if(_cursor.moveToFirst()) {
        _result = new TranslateRecord();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        if (_cursor.isNull(_cursorIndexOfRaw)) {
          _result.setRaw(null);
        } else {
          _result.setRaw(_cursor.getString(_cursorIndexOfRaw));
        }
        if (_cursor.isNull(_cursorIndexOfTrans)) {
          _result.setTrans(null);
        } else {
          _result.setTrans(_cursor.getString(_cursorIndexOfTrans));
        }
        _result.setTime(_cursor.getLong(_cursorIndexOfTime));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are listed because the columns map to plain integers, longs and strings.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
