/*
 * Keeps pairs of target and replacement strings in the replaces table through Room. It can insert
 * a pair, update one by id, delete all pairs or those with a given target, list all with the
 * newest id first, and find one by target. The constructor prepares an insertion adapter, an
 * update adapter and two shared delete statements against the given RoomDatabase, and the fields
 * hold them for reuse across calls. Each write runs inside a transaction closed in finally, so an
 * exception rolls it back. Borrowed statements and pooled queries are also handed back in finally
 * blocks.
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

import com.evdanex.qiyou.room.entity.Replace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ReplaceDao_Impl implements ReplaceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Replace> __insertionAdapterOfReplace;

  private final EntityDeletionOrUpdateAdapter<Replace> __updateAdapterOfReplace;

  /**
   * This statement and the next are shared, so a call must release what it acquires or the next
   * caller gets a fresh compile.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelAll;

  private final SharedSQLiteStatement __preparedStmtOfDelByRaw;

  public ReplaceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReplace = new EntityInsertionAdapter<Replace>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) inserts an id of 0 as NULL, so an unsaved Replace does not store a literal
        // 0. Nonzero ids go in unchanged, and a constraint clash aborts with an exception.
        return "INSERT OR ABORT INTO `replaces` (`id`,`target`,`replace`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Replace value) {
        stmt.bindLong(1, value.getId());
        if (value.getTarget() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTarget());
        }
        if (value.getReplace() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getReplace());
        }
      }
    };
    this.__updateAdapterOfReplace = new EntityDeletionOrUpdateAdapter<Replace>(__db) {
      @Override
      public String createQuery() {
        // The id is bound both as the new value and in WHERE, so the object's id picks the row and
        // keeps it. For example, a Replace with id 5 rewrites target and replace of row 5, while
        // an id with no row changes nothing.
        return "UPDATE OR ABORT `replaces` SET `id` = ?,`target` = ?,`replace` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Replace value) {
        stmt.bindLong(1, value.getId());
        if (value.getTarget() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTarget());
        }
        if (value.getReplace() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getReplace());
        }
        stmt.bindLong(4, value.getId());
      }
    };
    this.__preparedStmtOfDelAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, every row of replaces is removed.
        final String _query = "delete from replaces";
        return _query;
      }
    };
    this.__preparedStmtOfDelByRaw = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every row whose target equals the argument is removed, not just the first one.
        final String _query = "delete from replaces where target=(?)";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Replace r) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfReplace.insert(r);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Replace r) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the object through the update adapter and runs it; a thrown error skips
      // setTransactionSuccessful, so nothing is committed.
      __updateAdapterOfReplace.handle(r);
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
  public void delByRaw(final String raw) {
    __db.assertNotSuspendingTransaction();
    // The argument is bound on the borrowed statement before the transaction starts. Release in
    // finally clears it for the next caller.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelByRaw.acquire();
    int _argIndex = 1;
    // A null raw binds NULL, and target = NULL matches no row in SQL, so nothing is deleted.
    if (raw == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, raw);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelByRaw.release(_stmt);
    }
  }

  @Override
  public List<Replace> queryAll() {
    // Descending id order puts the largest id first, so rows with ids 1, 2 and 3 come back as 3,
    // 2, 1.
    final String _sql = "select * from replaces order by id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name once, and a missing column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target");
      final int _cursorIndexOfReplace = CursorUtil.getColumnIndexOrThrow(_cursor, "replace");
      // The list capacity is the cursor's row count; no rows gives an empty list rather than null.
      final List<Replace> _result = new ArrayList<Replace>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Replace _item;
        _item = new Replace();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        if (_cursor.isNull(_cursorIndexOfTarget)) {
          _item.setTarget(null);
        } else {
          _item.setTarget(_cursor.getString(_cursorIndexOfTarget));
        }
        // Each string column is checked with isNull first, so SQL NULL becomes a Java null and not
        // a read of an empty cursor value.
        if (_cursor.isNull(_cursorIndexOfReplace)) {
          _item.setReplace(null);
        } else {
          _item.setReplace(_cursor.getString(_cursorIndexOfReplace));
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
  public Replace findByRaw(final String raw) {
    final String _sql = "select * from replaces where target=(?)";
    // A pooled query with one bind slot; it is returned to the pool in finally along with the
    // closed cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (raw == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, raw);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target");
      final int _cursorIndexOfReplace = CursorUtil.getColumnIndexOrThrow(_cursor, "replace");
      final Replace _result;
      // Only the first matching row is used, so if several rows share a target, one of them is
      // returned.
      if(_cursor.moveToFirst()) {
        _result = new Replace();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        if (_cursor.isNull(_cursorIndexOfTarget)) {
          _result.setTarget(null);
        } else {
          _result.setTarget(_cursor.getString(_cursorIndexOfTarget));
        }
        if (_cursor.isNull(_cursorIndexOfReplace)) {
          _result.setReplace(null);
        } else {
          _result.setReplace(_cursor.getString(_cursorIndexOfReplace));
        }
      } else {
        // A null is returned both when no row matches and when raw is null, since target = NULL
        // matches nothing.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because the columns are integers and strings that need no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
