/*
 * Stores, looks up and removes search keyword records in the searchRecord table through Room. The
 * constructor builds an insertion adapter, a delete-by-id adapter and a shared delete-all
 * statement against the given RoomDatabase, and every later call reuses them. Each write runs in
 * its own transaction that is ended in a finally block, so an exception skips the success mark and
 * the change is rolled back. Reads borrow a pooled query, copy cursor rows into SearchRecord
 * objects, then close the cursor and release the query in finally.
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

import com.evdanex.qiyou.room.entity.SearchRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every public method wraps its SQL in the same shape: assert, transaction or query, then cleanup
 * in finally; keep that shape when adding methods.
 */
@SuppressWarnings("unchecked")
public final class RecordDao_Impl implements RecordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SearchRecord> __insertionAdapterOfSearchRecord;

  private final EntityDeletionOrUpdateAdapter<SearchRecord> __deletionAdapterOfSearchRecord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchRecord = new EntityInsertionAdapter<SearchRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 in as NULL, so a record that has not been saved yet (id 0)
        // does not insert a literal 0. Any other id is inserted as given, and OR ABORT makes a
        // constraint clash throw.
        return "INSERT OR ABORT INTO `searchRecord` (`id`,`uid`,`key_word`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchRecord value) {
        stmt.bindLong(1, value.id);
        // Only non-null strings go to bindString; a null uid or keyWord is stored as SQL NULL.
        if (value.uid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.uid);
        }
        if (value.keyWord == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.keyWord);
        }
      }
    };
    this.__deletionAdapterOfSearchRecord = new EntityDeletionOrUpdateAdapter<SearchRecord>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so the other fields of the passed record are ignored, and an id
        // that matches no row deletes nothing without error.
        return "DELETE FROM `searchRecord` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchRecord value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM searchRecord";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SearchRecord record) {
    // The call blocks, and the assert stops it from running inside a coroutine-style transaction
    // on this database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchRecord.insert(record);
      // Marking success before endTransaction commits the insert; if insert throws, this line is
      // skipped and endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SearchRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSearchRecord.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The compiled statement is borrowed before the transaction and handed back in finally after
    // endTransaction, so it stays reusable even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<SearchRecord> loadAll() {
    final String _sql = "SELECT * FROM searchRecord";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false returns the cursor without copying it, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop, and throw at once if the
      // table lacks a column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfKeyWord = CursorUtil.getColumnIndexOrThrow(_cursor, "key_word");
      // The list is sized to the row count, so an empty table gives an empty list, not null.
      final List<SearchRecord> _result = new ArrayList<SearchRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SearchRecord _item;
        _item = new SearchRecord();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _item.uid = null;
        } else {
          _item.uid = _cursor.getString(_cursorIndexOfUid);
        }
        if (_cursor.isNull(_cursorIndexOfKeyWord)) {
          _item.keyWord = null;
        } else {
          _item.keyWord = _cursor.getString(_cursorIndexOfKeyWord);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SearchRecord findByKeyWord(final String keyWord) {
    // A null keyWord is bound as NULL, and key_word = NULL is never true in SQL, so the method
    // then returns null.
    final String _sql = "SELECT * FROM searchRecord WHERE key_word=(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (keyWord == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyWord);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfKeyWord = CursorUtil.getColumnIndexOrThrow(_cursor, "key_word");
      final SearchRecord _result;
      // Only the first matching row is read. If two rows share key_word 'abc', the query does not
      // fix which of them comes first.
      if(_cursor.moveToFirst()) {
        _result = new SearchRecord();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _result.uid = null;
        } else {
          _result.uid = _cursor.getString(_cursorIndexOfUid);
        }
        if (_cursor.isNull(_cursorIndexOfKeyWord)) {
          _result.keyWord = null;
        } else {
          _result.keyWord = _cursor.getString(_cursorIndexOfKeyWord);
        }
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
   * The list is empty because every mapped column is a string or an integer bound directly, with
   * no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
