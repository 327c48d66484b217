/*
 * Stores and loads app rows in the apps table, converting between AppEntity objects and SQLite
 * through Room's wrappers. Writes go through three adapters that the constructor builds once, and
 * each write runs inside its own transaction, so a failure rolls the change back. Reads bind their
 * argument to a pooled query and look up every column by name. They copy each row into a new
 * AppEntity, then close the cursor and return the query to the pool. Most reads filter on the flag
 * and progress columns to split rows into download, unzip, install and paused groups, and
 * getAllApps returns LiveData that reruns whenever apps changes.
 */
package com.evdanex.qiyou.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evdanex.qiyou.room.entity.AppEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements AppDao against one RoomDatabase. Apart from the three adapters, an instance keeps no
 * per-call state, so concurrent callers rely on the database's own locking and on each adapter's
 * reusable compiled statement.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDao_Impl implements AppDao {
  // Database that every adapter and query here runs against. getAllApps also takes its
  // invalidation tracker from it, so it must be the database that owns the apps table.
  private final RoomDatabase __db;

  // Holds the INSERT OR ABORT statement for one entity. insert is its only user.
  private final EntityInsertionAdapter<AppEntity> __insertionAdapterOfAppEntity;

  // Holds the DELETE statement, which is keyed on id alone. deleteApp is its only user.
  private final EntityDeletionOrUpdateAdapter<AppEntity> __deletionAdapterOfAppEntity;

  // Holds the UPDATE statement, which rewrites all 23 columns of the row whose id matches. update
  // is its only user.
  private final EntityDeletionOrUpdateAdapter<AppEntity> __updateAdapterOfAppEntity;

  // Builds the three adapters up front. Each adapter only keeps the database here and compiles its
  // SQL when it is first needed, then reuses it. The database passed in therefore serves this DAO
  // for its whole life.
  public AppDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppEntity = new EntityInsertionAdapter<AppEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, and SQLite replaces NULL with a fresh
        // rowid when id is an INTEGER PRIMARY KEY. Any other id is stored as given. Example: id 0
        // on an empty table is stored as 1, while id 7 is stored as 7. OR ABORT makes a clash,
        // such as inserting id 7 twice, throw a constraint exception and back out this statement.
        return "INSERT OR ABORT INTO `apps` (`id`,`name`,`icon`,`appDesc`,`downloadUrl`,`webPackage`,`webVersion`,`size`,`score`,`appType`,`realPackage`,`realVersion`,`downPath`,`downloadProgress`,`unzipPath`,`unzipProgress`,`queueTimeInMill`,`isWorking`,`downSpeed`,`unzipSpeed`,`actionDate`,`isManualPaused`,`isInstalled`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppEntity value) {
        // Placeholder numbers follow the column list of the INSERT above, starting at 1: id is 1
        // and isInstalled is 23. Adding or reordering a column means renumbering every later bind
        // here and in the update adapter, or values land in the wrong columns.
        stmt.bindLong(1, value.getId());
        // String columns take a null branch because bindString rejects a null value. bindNull
        // stores SQL NULL, which the readers below turn back into a null field.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIcon());
        }
        if (value.getAppDesc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAppDesc());
        }
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDownloadUrl());
        }
        if (value.getWebPackage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getWebPackage());
        }
        if (value.getWebVersion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getWebVersion());
        }
        // Numeric columns such as size have no null branch. bindLong always writes a 64-bit
        // integer, so these columns are never NULL when written through this adapter.
        stmt.bindLong(8, value.getSize());
        if (value.getScore() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getScore());
        }
        if (value.getAppType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAppType());
        }
        if (value.getRealPackage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRealPackage());
        }
        if (value.getRealVersion() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRealVersion());
        }
        if (value.getDownPath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDownPath());
        }
        // The stage queries treat exactly 100 as a finished download. downloadProgress<100 selects
        // rows still downloading, and downloadProgress=100 selects rows ready to unzip or install,
        // so a value above 100 matches neither.
        stmt.bindLong(14, value.getDownloadProgress());
        if (value.getUnzipPath() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUnzipPath());
        }
        // unzipProgress has the same 100 threshold. getUnzippingApps and getInQueueUnzipApps want
        // it below 100, and getApps4Install accepts a row once it equals 100.
        stmt.bindLong(16, value.getUnzipProgress());
        // queueTimeInMill is the sort key of the four download and unzip queue queries, which all
        // list larger values first.
        stmt.bindLong(17, value.getQueueTimeInMill());
        // The queries compare isWorking only with 0 and 1. Any other value keeps a row out of all
        // four download and unzip queue lists, though the row still shows up in the isInstalled,
        // paused and full lists.
        stmt.bindLong(18, value.getIsWorking());
        stmt.bindLong(19, value.getDownSpeed());
        stmt.bindLong(20, value.getUnzipSpeed());
        // actionDate is written as text exactly as the entity holds it. No query here filters or
        // sorts on it.
        if (value.getActionDate() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getActionDate());
        }
        stmt.bindLong(22, value.getIsManualPaused());
        // isInstalled decides the split between getAppsNoFinished (0) and getAppsFinished (1), and
        // every stage query except getPausedApps also requires it to be 0.
        stmt.bindLong(23, value.getIsInstalled());
      }
    };
    // Deletion needs only the key, so every other field of the passed entity is ignored. An entity
    // read back through any getter here carries the stored id and can be passed straight in.
    this.__deletionAdapterOfAppEntity = new EntityDeletionOrUpdateAdapter<AppEntity>(__db) {
      @Override
      public String createQuery() {
        // An id that matches no row deletes nothing and raises no error, so deleting an unknown
        // entity is a silent no-op.
        return "DELETE FROM `apps` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // The update adapter binds the id twice: once as the new value of the id column and once in
    // the WHERE clause that finds the row.
    this.__updateAdapterOfAppEntity = new EntityDeletionOrUpdateAdapter<AppEntity>(__db) {
      @Override
      public String createQuery() {
        // The 24 placeholders are the 23 SET values in column order plus the WHERE id. OR ABORT
        // makes a constraint clash throw and back out this statement instead of replacing another
        // row.
        return "UPDATE OR ABORT `apps` SET `id` = ?,`name` = ?,`icon` = ?,`appDesc` = ?,`downloadUrl` = ?,`webPackage` = ?,`webVersion` = ?,`size` = ?,`score` = ?,`appType` = ?,`realPackage` = ?,`realVersion` = ?,`downPath` = ?,`downloadProgress` = ?,`unzipPath` = ?,`unzipProgress` = ?,`queueTimeInMill` = ?,`isWorking` = ?,`downSpeed` = ?,`unzipSpeed` = ?,`actionDate` = ?,`isManualPaused` = ?,`isInstalled` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppEntity value) {
        // Placeholder 1 writes the id back into itself. The same id is bound again at 24, so the
        // row keeps its key. Example: an entity with id 5 runs SET id = 5, and so on, WHERE id =
        // 5.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIcon());
        }
        if (value.getAppDesc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAppDesc());
        }
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDownloadUrl());
        }
        if (value.getWebPackage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getWebPackage());
        }
        if (value.getWebVersion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getWebVersion());
        }
        stmt.bindLong(8, value.getSize());
        if (value.getScore() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getScore());
        }
        if (value.getAppType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAppType());
        }
        if (value.getRealPackage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRealPackage());
        }
        if (value.getRealVersion() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRealVersion());
        }
        if (value.getDownPath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDownPath());
        }
        stmt.bindLong(14, value.getDownloadProgress());
        if (value.getUnzipPath() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUnzipPath());
        }
        stmt.bindLong(16, value.getUnzipProgress());
        stmt.bindLong(17, value.getQueueTimeInMill());
        stmt.bindLong(18, value.getIsWorking());
        stmt.bindLong(19, value.getDownSpeed());
        stmt.bindLong(20, value.getUnzipSpeed());
        if (value.getActionDate() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getActionDate());
        }
        stmt.bindLong(22, value.getIsManualPaused());
        stmt.bindLong(23, value.getIsInstalled());
        // Placeholder 24 selects the target row by the entity's current id. update drops the row
        // count, so a call whose id matches no row finishes silently and changes nothing.
        stmt.bindLong(24, value.getId());
      }
    };
  }

  // Inserts one entity in its own transaction. The new row id is neither returned nor written back
  // to appEntity. A caller that inserted with id 0 must read the row back, for example by download
  // URL, before passing it to update or deleteApp.
  @Override
  public void insert(AppEntity appEntity) {
    // Checked before the transaction opens, so a call from a coroutine context that belongs to a
    // suspending transaction on another thread fails with IllegalStateException and does not write
    // outside that transaction.
    __db.assertNotSuspendingTransaction();
    // Opening a transaction even for one statement makes endTransaction below the single point
    // where the row is committed or discarded.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppEntity.insert(appEntity);
      // Reached only after the adapter returns. If the insert throws, for example on an id clash,
      // this line is skipped and endTransaction rolls the row back.
      __db.setTransactionSuccessful();
    } finally {
      // In finally, so the transaction is always closed: it commits when marked successful and
      // rolls back otherwise, while any exception still reaches the caller.
      __db.endTransaction();
    }
  }

  // Deletes the row whose id equals appEntity's id, inside its own transaction. The row is removed
  // even if its other columns differ from the entity, because only id is compared.
  @Override
  public void deleteApp(AppEntity appEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed and deleteApp discards it, so callers cannot
      // tell a deleted row from a miss.
      __deletionAdapterOfAppEntity.handle(appEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites every column of the row matching appEntity's id with the entity's current values. A
  // caller must hold a fully loaded entity: fields left unset on a fresh AppEntity replace
  // whatever the row had stored.
  @Override
  public void update(AppEntity appEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the same commit-or-rollback pattern as insert. A constraint clash in UPDATE OR ABORT
      // throws from here and skips setTransactionSuccessful, leaving the row unchanged.
      __updateAdapterOfAppEntity.handle(appEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Looks up one row by downloadUrl and returns it as a new AppEntity, or null when nothing
  // matches. The entity is detached: changing it does not touch the table until it is passed to
  // update.
  @Override
  public AppEntity getAppByDownloadUrl(String url) {
    // The match uses = rather than LIKE, so no wildcards apply. In SQL, NULL = NULL is not true,
    // so a null url never finds a row and the method returns null.
    final String _sql = "select * from apps where downloadUrl=(?)";
    // acquire takes a query object from Room's shared pool, sized for one argument. It must go
    // back through release, which the finally block does on every path.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null url is still bound, as NULL, because bindString cannot take null. The query then runs
    // normally and finds no row.
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    // Runs after binding but before the database is touched, so a call from a foreign
    // suspending-transaction context fails without opening a cursor.
    __db.assertNotSuspendingTransaction();
    // false asks for the live cursor rather than a copied one, and null means no cancellation
    // signal. The cursor holds database resources until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per call, because select * returns whatever
      // columns the table has, in its own order. If a listed column is missing,
      // getColumnIndexOrThrow throws IllegalArgumentException before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfAppDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "appDesc");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfWebPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "webPackage");
      final int _cursorIndexOfWebVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "webVersion");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "appType");
      final int _cursorIndexOfRealPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "realPackage");
      final int _cursorIndexOfRealVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "realVersion");
      final int _cursorIndexOfDownPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downPath");
      final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
      final int _cursorIndexOfUnzipPath = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipPath");
      final int _cursorIndexOfUnzipProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipProgress");
      final int _cursorIndexOfQueueTimeInMill = CursorUtil.getColumnIndexOrThrow(_cursor, "queueTimeInMill");
      final int _cursorIndexOfIsWorking = CursorUtil.getColumnIndexOrThrow(_cursor, "isWorking");
      final int _cursorIndexOfDownSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "downSpeed");
      final int _cursorIndexOfUnzipSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipSpeed");
      final int _cursorIndexOfActionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "actionDate");
      final int _cursorIndexOfIsManualPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "isManualPaused");
      final int _cursorIndexOfIsInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "isInstalled");
      final AppEntity _result;
      // moveToFirst is false on an empty result, which gives null. When several rows match, only
      // the first is returned, and with no ORDER BY, SQLite decides which row that is.
      if (_cursor.moveToFirst()) {
        _result = new AppEntity();
        // Numeric columns are read with no isNull check. An Android cursor yields 0 for NULL in
        // getInt and getLong, so a NULL number would come back as 0.
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        // Each string column is checked with isNull first, so SQL NULL becomes a null field. This
        // mirrors the bindNull branches in the adapters and lets a null value round-trip
        // unchanged.
        _result.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
        _result.setIcon(_cursor.isNull(_cursorIndexOfIcon) ? null : _cursor.getString(_cursorIndexOfIcon));
        _result.setAppDesc(_cursor.isNull(_cursorIndexOfAppDesc) ? null : _cursor.getString(_cursorIndexOfAppDesc));
        _result.setDownloadUrl(_cursor.isNull(_cursorIndexOfDownloadUrl) ? null : _cursor.getString(_cursorIndexOfDownloadUrl));
        _result.setWebPackage(_cursor.isNull(_cursorIndexOfWebPackage) ? null : _cursor.getString(_cursorIndexOfWebPackage));
        _result.setWebVersion(_cursor.isNull(_cursorIndexOfWebVersion) ? null : _cursor.getString(_cursorIndexOfWebVersion));
        // size is read with getLong, matching the bindLong used on write, so the full 64-bit value
        // comes back intact.
        _result.setSize(_cursor.getLong(_cursorIndexOfSize));
        _result.setScore(_cursor.isNull(_cursorIndexOfScore) ? null : _cursor.getString(_cursorIndexOfScore));
        _result.setAppType(_cursor.isNull(_cursorIndexOfAppType) ? null : _cursor.getString(_cursorIndexOfAppType));
        _result.setRealPackage(_cursor.isNull(_cursorIndexOfRealPackage) ? null : _cursor.getString(_cursorIndexOfRealPackage));
        _result.setRealVersion(_cursor.isNull(_cursorIndexOfRealVersion) ? null : _cursor.getString(_cursorIndexOfRealVersion));
        _result.setDownPath(_cursor.isNull(_cursorIndexOfDownPath) ? null : _cursor.getString(_cursorIndexOfDownPath));
        _result.setDownloadProgress(_cursor.getInt(_cursorIndexOfDownloadProgress));
        _result.setUnzipPath(_cursor.isNull(_cursorIndexOfUnzipPath) ? null : _cursor.getString(_cursorIndexOfUnzipPath));
        _result.setUnzipProgress(_cursor.getInt(_cursorIndexOfUnzipProgress));
        _result.setQueueTimeInMill(_cursor.getLong(_cursorIndexOfQueueTimeInMill));
        _result.setIsWorking(_cursor.getInt(_cursorIndexOfIsWorking));
        _result.setDownSpeed(_cursor.getInt(_cursorIndexOfDownSpeed));
        _result.setUnzipSpeed(_cursor.getInt(_cursorIndexOfUnzipSpeed));
        _result.setActionDate(_cursor.isNull(_cursorIndexOfActionDate) ? null : _cursor.getString(_cursorIndexOfActionDate));
        _result.setIsManualPaused(_cursor.getInt(_cursorIndexOfIsManualPaused));
        _result.setIsInstalled(_cursor.getInt(_cursorIndexOfIsInstalled));
      } else {
        // Assigned in both branches so _result is definitely set. The entity is fully built before
        // the finally block closes the cursor, so the cleanup does not affect the returned value.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool. This holds both on a normal
      // return and when an exception, such as a missing column, leaves the try block.
      _cursor.close();
      _statement.release();
    }
  }

  // Same single-row lookup, keyed on webPackage: it returns the first matching row as a new
  // AppEntity, or null when none matches or when webPackage is null.
  @Override
  public AppEntity getAppByWebPackage(String webPackage) {
    // When more than one row holds this webPackage, only the first row the cursor yields is
    // returned, and the rest are ignored.
    final String _sql = "select * from apps where webPackage=(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (webPackage == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, webPackage);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfAppDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "appDesc");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfWebPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "webPackage");
      final int _cursorIndexOfWebVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "webVersion");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "appType");
      final int _cursorIndexOfRealPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "realPackage");
      final int _cursorIndexOfRealVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "realVersion");
      final int _cursorIndexOfDownPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downPath");
      final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
      final int _cursorIndexOfUnzipPath = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipPath");
      final int _cursorIndexOfUnzipProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipProgress");
      final int _cursorIndexOfQueueTimeInMill = CursorUtil.getColumnIndexOrThrow(_cursor, "queueTimeInMill");
      final int _cursorIndexOfIsWorking = CursorUtil.getColumnIndexOrThrow(_cursor, "isWorking");
      final int _cursorIndexOfDownSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "downSpeed");
      final int _cursorIndexOfUnzipSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipSpeed");
      final int _cursorIndexOfActionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "actionDate");
      final int _cursorIndexOfIsManualPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "isManualPaused");
      final int _cursorIndexOfIsInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "isInstalled");
      final AppEntity _result;
      // Copies the first row field by field. Later matches, if any, are never read, because the
      // cursor is closed without moving on.
      if (_cursor.moveToFirst()) {
        _result = new AppEntity();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
        _result.setIcon(_cursor.isNull(_cursorIndexOfIcon) ? null : _cursor.getString(_cursorIndexOfIcon));
        _result.setAppDesc(_cursor.isNull(_cursorIndexOfAppDesc) ? null : _cursor.getString(_cursorIndexOfAppDesc));
        _result.setDownloadUrl(_cursor.isNull(_cursorIndexOfDownloadUrl) ? null : _cursor.getString(_cursorIndexOfDownloadUrl));
        _result.setWebPackage(_cursor.isNull(_cursorIndexOfWebPackage) ? null : _cursor.getString(_cursorIndexOfWebPackage));
        _result.setWebVersion(_cursor.isNull(_cursorIndexOfWebVersion) ? null : _cursor.getString(_cursorIndexOfWebVersion));
        _result.setSize(_cursor.getLong(_cursorIndexOfSize));
        _result.setScore(_cursor.isNull(_cursorIndexOfScore) ? null : _cursor.getString(_cursorIndexOfScore));
        _result.setAppType(_cursor.isNull(_cursorIndexOfAppType) ? null : _cursor.getString(_cursorIndexOfAppType));
        _result.setRealPackage(_cursor.isNull(_cursorIndexOfRealPackage) ? null : _cursor.getString(_cursorIndexOfRealPackage));
        _result.setRealVersion(_cursor.isNull(_cursorIndexOfRealVersion) ? null : _cursor.getString(_cursorIndexOfRealVersion));
        _result.setDownPath(_cursor.isNull(_cursorIndexOfDownPath) ? null : _cursor.getString(_cursorIndexOfDownPath));
        _result.setDownloadProgress(_cursor.getInt(_cursorIndexOfDownloadProgress));
        _result.setUnzipPath(_cursor.isNull(_cursorIndexOfUnzipPath) ? null : _cursor.getString(_cursorIndexOfUnzipPath));
        _result.setUnzipProgress(_cursor.getInt(_cursorIndexOfUnzipProgress));
        _result.setQueueTimeInMill(_cursor.getLong(_cursorIndexOfQueueTimeInMill));
        _result.setIsWorking(_cursor.getInt(_cursorIndexOfIsWorking));
        _result.setDownSpeed(_cursor.getInt(_cursorIndexOfDownSpeed));
        _result.setUnzipSpeed(_cursor.getInt(_cursorIndexOfUnzipSpeed));
        _result.setActionDate(_cursor.isNull(_cursorIndexOfActionDate) ? null : _cursor.getString(_cursorIndexOfActionDate));
        _result.setIsManualPaused(_cursor.getInt(_cursorIndexOfIsManualPaused));
        _result.setIsInstalled(_cursor.getInt(_cursorIndexOfIsInstalled));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Single-row lookup keyed on realPackage. It returns a new AppEntity for the first match, or
  // null.
  @Override
  public AppEntity getAppByRealPackage(String realPackage) {
    // A row whose realPackage is still NULL can never be found here, whatever argument is passed,
    // because = with NULL is never true.
    final String _sql = "select * from apps where realPackage=(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (realPackage == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, realPackage);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfAppDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "appDesc");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfWebPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "webPackage");
      final int _cursorIndexOfWebVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "webVersion");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "appType");
      final int _cursorIndexOfRealPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "realPackage");
      final int _cursorIndexOfRealVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "realVersion");
      final int _cursorIndexOfDownPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downPath");
      final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
      final int _cursorIndexOfUnzipPath = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipPath");
      final int _cursorIndexOfUnzipProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipProgress");
      final int _cursorIndexOfQueueTimeInMill = CursorUtil.getColumnIndexOrThrow(_cursor, "queueTimeInMill");
      final int _cursorIndexOfIsWorking = CursorUtil.getColumnIndexOrThrow(_cursor, "isWorking");
      final int _cursorIndexOfDownSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "downSpeed");
      final int _cursorIndexOfUnzipSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipSpeed");
      final int _cursorIndexOfActionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "actionDate");
      final int _cursorIndexOfIsManualPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "isManualPaused");
      final int _cursorIndexOfIsInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "isInstalled");
      final AppEntity _result;
      if (_cursor.moveToFirst()) {
        _result = new AppEntity();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
        _result.setIcon(_cursor.isNull(_cursorIndexOfIcon) ? null : _cursor.getString(_cursorIndexOfIcon));
        _result.setAppDesc(_cursor.isNull(_cursorIndexOfAppDesc) ? null : _cursor.getString(_cursorIndexOfAppDesc));
        _result.setDownloadUrl(_cursor.isNull(_cursorIndexOfDownloadUrl) ? null : _cursor.getString(_cursorIndexOfDownloadUrl));
        _result.setWebPackage(_cursor.isNull(_cursorIndexOfWebPackage) ? null : _cursor.getString(_cursorIndexOfWebPackage));
        _result.setWebVersion(_cursor.isNull(_cursorIndexOfWebVersion) ? null : _cursor.getString(_cursorIndexOfWebVersion));
        _result.setSize(_cursor.getLong(_cursorIndexOfSize));
        _result.setScore(_cursor.isNull(_cursorIndexOfScore) ? null : _cursor.getString(_cursorIndexOfScore));
        _result.setAppType(_cursor.isNull(_cursorIndexOfAppType) ? null : _cursor.getString(_cursorIndexOfAppType));
        _result.setRealPackage(_cursor.isNull(_cursorIndexOfRealPackage) ? null : _cursor.getString(_cursorIndexOfRealPackage));
        _result.setRealVersion(_cursor.isNull(_cursorIndexOfRealVersion) ? null : _cursor.getString(_cursorIndexOfRealVersion));
        _result.setDownPath(_cursor.isNull(_cursorIndexOfDownPath) ? null : _cursor.getString(_cursorIndexOfDownPath));
        _result.setDownloadProgress(_cursor.getInt(_cursorIndexOfDownloadProgress));
        _result.setUnzipPath(_cursor.isNull(_cursorIndexOfUnzipPath) ? null : _cursor.getString(_cursorIndexOfUnzipPath));
        _result.setUnzipProgress(_cursor.getInt(_cursorIndexOfUnzipProgress));
        _result.setQueueTimeInMill(_cursor.getLong(_cursorIndexOfQueueTimeInMill));
        _result.setIsWorking(_cursor.getInt(_cursorIndexOfIsWorking));
        _result.setDownSpeed(_cursor.getInt(_cursorIndexOfDownSpeed));
        _result.setUnzipSpeed(_cursor.getInt(_cursorIndexOfUnzipSpeed));
        _result.setActionDate(_cursor.isNull(_cursorIndexOfActionDate) ? null : _cursor.getString(_cursorIndexOfActionDate));
        _result.setIsManualPaused(_cursor.getInt(_cursorIndexOfIsManualPaused));
        _result.setIsInstalled(_cursor.getInt(_cursorIndexOfIsInstalled));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The argument is matched against the unzipPath column. The method returns the first matching
  // row as a new AppEntity, or null.
  @Override
  public AppEntity getAppByDstPath(String unzipPath) {
    // Rows whose unzipPath is NULL cannot match any argument. A null unzipPath argument likewise
    // returns null.
    final String _sql = "select * from apps where unzipPath=(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (unzipPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, unzipPath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfAppDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "appDesc");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfWebPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "webPackage");
      final int _cursorIndexOfWebVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "webVersion");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "appType");
      final int _cursorIndexOfRealPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "realPackage");
      final int _cursorIndexOfRealVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "realVersion");
      final int _cursorIndexOfDownPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downPath");
      final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
      final int _cursorIndexOfUnzipPath = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipPath");
      final int _cursorIndexOfUnzipProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipProgress");
      final int _cursorIndexOfQueueTimeInMill = CursorUtil.getColumnIndexOrThrow(_cursor, "queueTimeInMill");
      final int _cursorIndexOfIsWorking = CursorUtil.getColumnIndexOrThrow(_cursor, "isWorking");
      final int _cursorIndexOfDownSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "downSpeed");
      final int _cursorIndexOfUnzipSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipSpeed");
      final int _cursorIndexOfActionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "actionDate");
      final int _cursorIndexOfIsManualPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "isManualPaused");
      final int _cursorIndexOfIsInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "isInstalled");
      final AppEntity _result;
      if (_cursor.moveToFirst()) {
        _result = new AppEntity();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
        _result.setIcon(_cursor.isNull(_cursorIndexOfIcon) ? null : _cursor.getString(_cursorIndexOfIcon));
        _result.setAppDesc(_cursor.isNull(_cursorIndexOfAppDesc) ? null : _cursor.getString(_cursorIndexOfAppDesc));
        _result.setDownloadUrl(_cursor.isNull(_cursorIndexOfDownloadUrl) ? null : _cursor.getString(_cursorIndexOfDownloadUrl));
        _result.setWebPackage(_cursor.isNull(_cursorIndexOfWebPackage) ? null : _cursor.getString(_cursorIndexOfWebPackage));
        _result.setWebVersion(_cursor.isNull(_cursorIndexOfWebVersion) ? null : _cursor.getString(_cursorIndexOfWebVersion));
        _result.setSize(_cursor.getLong(_cursorIndexOfSize));
        _result.setScore(_cursor.isNull(_cursorIndexOfScore) ? null : _cursor.getString(_cursorIndexOfScore));
        _result.setAppType(_cursor.isNull(_cursorIndexOfAppType) ? null : _cursor.getString(_cursorIndexOfAppType));
        _result.setRealPackage(_cursor.isNull(_cursorIndexOfRealPackage) ? null : _cursor.getString(_cursorIndexOfRealPackage));
        _result.setRealVersion(_cursor.isNull(_cursorIndexOfRealVersion) ? null : _cursor.getString(_cursorIndexOfRealVersion));
        _result.setDownPath(_cursor.isNull(_cursorIndexOfDownPath) ? null : _cursor.getString(_cursorIndexOfDownPath));
        _result.setDownloadProgress(_cursor.getInt(_cursorIndexOfDownloadProgress));
        _result.setUnzipPath(_cursor.isNull(_cursorIndexOfUnzipPath) ? null : _cursor.getString(_cursorIndexOfUnzipPath));
        _result.setUnzipProgress(_cursor.getInt(_cursorIndexOfUnzipProgress));
        _result.setQueueTimeInMill(_cursor.getLong(_cursorIndexOfQueueTimeInMill));
        _result.setIsWorking(_cursor.getInt(_cursorIndexOfIsWorking));
        _result.setDownSpeed(_cursor.getInt(_cursorIndexOfDownSpeed));
        _result.setUnzipSpeed(_cursor.getInt(_cursorIndexOfUnzipSpeed));
        _result.setActionDate(_cursor.isNull(_cursorIndexOfActionDate) ? null : _cursor.getString(_cursorIndexOfActionDate));
        _result.setIsManualPaused(_cursor.getInt(_cursorIndexOfIsManualPaused));
        _result.setIsInstalled(_cursor.getInt(_cursorIndexOfIsInstalled));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns LiveData over every row without querying right away. Room runs the Callable on its
  // query executor while the LiveData is observed, and again after each change to apps, posting a
  // fresh list each time.
  @Override
  public LiveData<List<AppEntity>> getAllApps() {
    // With no WHERE or ORDER BY, each emitted list holds every row in whatever order SQLite scans
    // the table.
    final String _sql = "select * from apps ";
    // Acquired once and shared by every rerun of the Callable, so it is not released in a finally
    // block. The finalize method below returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only the apps table is watched. Any write to it, including those made by insert, deleteApp
    // and update, triggers a rerun, while changes to other tables do not. false means each rerun
    // is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"apps"}, false, new Callable<List<AppEntity>>() {
      @Override
      public List<AppEntity> call() throws Exception {
        // Runs on Room's executor rather than the caller's thread, which is why no
        // assertNotSuspendingTransaction check precedes it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfAppDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "appDesc");
          final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
          final int _cursorIndexOfWebPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "webPackage");
          final int _cursorIndexOfWebVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "webVersion");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
          final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "appType");
          final int _cursorIndexOfRealPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "realPackage");
          final int _cursorIndexOfRealVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "realVersion");
          final int _cursorIndexOfDownPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downPath");
          final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
          final int _cursorIndexOfUnzipPath = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipPath");
          final int _cursorIndexOfUnzipProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipProgress");
          final int _cursorIndexOfQueueTimeInMill = CursorUtil.getColumnIndexOrThrow(_cursor, "queueTimeInMill");
          final int _cursorIndexOfIsWorking = CursorUtil.getColumnIndexOrThrow(_cursor, "isWorking");
          final int _cursorIndexOfDownSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "downSpeed");
          final int _cursorIndexOfUnzipSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipSpeed");
          final int _cursorIndexOfActionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "actionDate");
          final int _cursorIndexOfIsManualPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "isManualPaused");
          final int _cursorIndexOfIsInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "isInstalled");
          // The list's capacity is the row count, so it never grows while filling. An empty table
          // emits an empty list, not null.
          final List<AppEntity> _result = new ArrayList<AppEntity>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext both advances and reports when
          // the rows run out.
          while (_cursor.moveToNext()) {
            final AppEntity _item;
            _item = new AppEntity();
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
            _item.setIcon(_cursor.isNull(_cursorIndexOfIcon) ? null : _cursor.getString(_cursorIndexOfIcon));
            _item.setAppDesc(_cursor.isNull(_cursorIndexOfAppDesc) ? null : _cursor.getString(_cursorIndexOfAppDesc));
            _item.setDownloadUrl(_cursor.isNull(_cursorIndexOfDownloadUrl) ? null : _cursor.getString(_cursorIndexOfDownloadUrl));
            _item.setWebPackage(_cursor.isNull(_cursorIndexOfWebPackage) ? null : _cursor.getString(_cursorIndexOfWebPackage));
            _item.setWebVersion(_cursor.isNull(_cursorIndexOfWebVersion) ? null : _cursor.getString(_cursorIndexOfWebVersion));
            _item.setSize(_cursor.getLong(_cursorIndexOfSize));
            _item.setScore(_cursor.isNull(_cursorIndexOfScore) ? null : _cursor.getString(_cursorIndexOfScore));
            _item.setAppType(_cursor.isNull(_cursorIndexOfAppType) ? null : _cursor.getString(_cursorIndexOfAppType));
            _item.setRealPackage(_cursor.isNull(_cursorIndexOfRealPackage) ? null : _cursor.getString(_cursorIndexOfRealPackage));
            _item.setRealVersion(_cursor.isNull(_cursorIndexOfRealVersion) ? null : _cursor.getString(_cursorIndexOfRealVersion));
            _item.setDownPath(_cursor.isNull(_cursorIndexOfDownPath) ? null : _cursor.getString(_cursorIndexOfDownPath));
            _item.setDownloadProgress(_cursor.getInt(_cursorIndexOfDownloadProgress));
            _item.setUnzipPath(_cursor.isNull(_cursorIndexOfUnzipPath) ? null : _cursor.getString(_cursorIndexOfUnzipPath));
            _item.setUnzipProgress(_cursor.getInt(_cursorIndexOfUnzipProgress));
            _item.setQueueTimeInMill(_cursor.getLong(_cursorIndexOfQueueTimeInMill));
            _item.setIsWorking(_cursor.getInt(_cursorIndexOfIsWorking));
            _item.setDownSpeed(_cursor.getInt(_cursorIndexOfDownSpeed));
            _item.setUnzipSpeed(_cursor.getInt(_cursorIndexOfUnzipSpeed));
            _item.setActionDate(_cursor.isNull(_cursorIndexOfActionDate) ? null : _cursor.getString(_cursorIndexOfActionDate));
            _item.setIsManualPaused(_cursor.getInt(_cursorIndexOfIsManualPaused));
            _item.setIsInstalled(_cursor.getInt(_cursorIndexOfIsInstalled));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run. The query object stays bound and ready for
          // the next invalidation.
          _cursor.close();
        }
      }

      // Returns the shared query to the pool only when the Callable is finalized, because it is
      // reused for as long as the LiveData can rerun.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns every row whose isInstalled is 0, in no set order. A row whose isInstalled is neither
  // 0 nor 1 appears in neither this list nor getAppsFinished.
  @Override
  public List<AppEntity> getAppsNoFinished() {
    // No paused, working or progress condition applies, so downloading, queued, unzipping and
    // paused rows all appear as long as isInstalled is 0.
    final String _sql = "select * from apps where isInstalled=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfAppDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "appDesc");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfWebPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "webPackage");
      final int _cursorIndexOfWebVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "webVersion");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "appType");
      final int _cursorIndexOfRealPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "realPackage");
      final int _cursorIndexOfRealVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "realVersion");
      final int _cursorIndexOfDownPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downPath");
      final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
      final int _cursorIndexOfUnzipPath = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipPath");
      final int _cursorIndexOfUnzipProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipProgress");
      final int _cursorIndexOfQueueTimeInMill = CursorUtil.getColumnIndexOrThrow(_cursor, "queueTimeInMill");
      final int _cursorIndexOfIsWorking = CursorUtil.getColumnIndexOrThrow(_cursor, "isWorking");
      final int _cursorIndexOfDownSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "downSpeed");
      final int _cursorIndexOfUnzipSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipSpeed");
      final int _cursorIndexOfActionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "actionDate");
      final int _cursorIndexOfIsManualPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "isManualPaused");
      final int _cursorIndexOfIsInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "isInstalled");
      // Unlike the single-row lookups, no match gives an empty list, never null.
      final List<AppEntity> _result = new ArrayList<AppEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AppEntity _item;
        _item = new AppEntity();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
        _item.setIcon(_cursor.isNull(_cursorIndexOfIcon) ? null : _cursor.getString(_cursorIndexOfIcon));
        _item.setAppDesc(_cursor.isNull(_cursorIndexOfAppDesc) ? null : _cursor.getString(_cursorIndexOfAppDesc));
        _item.setDownloadUrl(_cursor.isNull(_cursorIndexOfDownloadUrl) ? null : _cursor.getString(_cursorIndexOfDownloadUrl));
        _item.setWebPackage(_cursor.isNull(_cursorIndexOfWebPackage) ? null : _cursor.getString(_cursorIndexOfWebPackage));
        _item.setWebVersion(_cursor.isNull(_cursorIndexOfWebVersion) ? null : _cursor.getString(_cursorIndexOfWebVersion));
        _item.setSize(_cursor.getLong(_cursorIndexOfSize));
        _item.setScore(_cursor.isNull(_cursorIndexOfScore) ? null : _cursor.getString(_cursorIndexOfScore));
        _item.setAppType(_cursor.isNull(_cursorIndexOfAppType) ? null : _cursor.getString(_cursorIndexOfAppType));
        _item.setRealPackage(_cursor.isNull(_cursorIndexOfRealPackage) ? null : _cursor.getString(_cursorIndexOfRealPackage));
        _item.setRealVersion(_cursor.isNull(_cursorIndexOfRealVersion) ? null : _cursor.getString(_cursorIndexOfRealVersion));
        _item.setDownPath(_cursor.isNull(_cursorIndexOfDownPath) ? null : _cursor.getString(_cursorIndexOfDownPath));
        _item.setDownloadProgress(_cursor.getInt(_cursorIndexOfDownloadProgress));
        _item.setUnzipPath(_cursor.isNull(_cursorIndexOfUnzipPath) ? null : _cursor.getString(_cursorIndexOfUnzipPath));
        _item.setUnzipProgress(_cursor.getInt(_cursorIndexOfUnzipProgress));
        _item.setQueueTimeInMill(_cursor.getLong(_cursorIndexOfQueueTimeInMill));
        _item.setIsWorking(_cursor.getInt(_cursorIndexOfIsWorking));
        _item.setDownSpeed(_cursor.getInt(_cursorIndexOfDownSpeed));
        _item.setUnzipSpeed(_cursor.getInt(_cursorIndexOfUnzipSpeed));
        _item.setActionDate(_cursor.isNull(_cursorIndexOfActionDate) ? null : _cursor.getString(_cursorIndexOfActionDate));
        _item.setIsManualPaused(_cursor.getInt(_cursorIndexOfIsManualPaused));
        _item.setIsInstalled(_cursor.getInt(_cursorIndexOfIsInstalled));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists uninstalled rows whose file is ready, meaning either a fully downloaded .apk or a row
  // whose unzip reached 100.
  @Override
  public List<AppEntity> getApps4Install() {
    // AND binds tighter than OR, so the condition reads isInstalled=0 and ((downloadProgress=100
    // and downloadUrl like '%.apk') or unzipProgress=100). Example: a row at download 100 with a
    // URL ending .apk is returned. A row at download 100 with a .zip URL and unzip 40 is not. A
    // row at unzip 100 is returned whatever its URL. isManualPaused and isWorking are not checked.
    final String _sql = "select * from apps where isInstalled=0 and (downloadProgress=100 and  downloadUrl like '%.apk' or unzipProgress=100) ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfAppDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "appDesc");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfWebPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "webPackage");
      final int _cursorIndexOfWebVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "webVersion");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "appType");
      final int _cursorIndexOfRealPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "realPackage");
      final int _cursorIndexOfRealVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "realVersion");
      final int _cursorIndexOfDownPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downPath");
      final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
      final int _cursorIndexOfUnzipPath = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipPath");
      final int _cursorIndexOfUnzipProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipProgress");
      final int _cursorIndexOfQueueTimeInMill = CursorUtil.getColumnIndexOrThrow(_cursor, "queueTimeInMill");
      final int _cursorIndexOfIsWorking = CursorUtil.getColumnIndexOrThrow(_cursor, "isWorking");
      final int _cursorIndexOfDownSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "downSpeed");
      final int _cursorIndexOfUnzipSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipSpeed");
      final int _cursorIndexOfActionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "actionDate");
      final int _cursorIndexOfIsManualPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "isManualPaused");
      final int _cursorIndexOfIsInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "isInstalled");
      final List<AppEntity> _result = new ArrayList<AppEntity>(_cursor.getCount());
      // Each matching row becomes its own AppEntity. Rows are not merged, so two rows for the same
      // package yield two entries.
      while (_cursor.moveToNext()) {
        final AppEntity _item;
        _item = new AppEntity();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
        _item.setIcon(_cursor.isNull(_cursorIndexOfIcon) ? null : _cursor.getString(_cursorIndexOfIcon));
        _item.setAppDesc(_cursor.isNull(_cursorIndexOfAppDesc) ? null : _cursor.getString(_cursorIndexOfAppDesc));
        _item.setDownloadUrl(_cursor.isNull(_cursorIndexOfDownloadUrl) ? null : _cursor.getString(_cursorIndexOfDownloadUrl));
        _item.setWebPackage(_cursor.isNull(_cursorIndexOfWebPackage) ? null : _cursor.getString(_cursorIndexOfWebPackage));
        _item.setWebVersion(_cursor.isNull(_cursorIndexOfWebVersion) ? null : _cursor.getString(_cursorIndexOfWebVersion));
        _item.setSize(_cursor.getLong(_cursorIndexOfSize));
        _item.setScore(_cursor.isNull(_cursorIndexOfScore) ? null : _cursor.getString(_cursorIndexOfScore));
        _item.setAppType(_cursor.isNull(_cursorIndexOfAppType) ? null : _cursor.getString(_cursorIndexOfAppType));
        _item.setRealPackage(_cursor.isNull(_cursorIndexOfRealPackage) ? null : _cursor.getString(_cursorIndexOfRealPackage));
        _item.setRealVersion(_cursor.isNull(_cursorIndexOfRealVersion) ? null : _cursor.getString(_cursorIndexOfRealVersion));
        _item.setDownPath(_cursor.isNull(_cursorIndexOfDownPath) ? null : _cursor.getString(_cursorIndexOfDownPath));
        _item.setDownloadProgress(_cursor.getInt(_cursorIndexOfDownloadProgress));
        _item.setUnzipPath(_cursor.isNull(_cursorIndexOfUnzipPath) ? null : _cursor.getString(_cursorIndexOfUnzipPath));
        _item.setUnzipProgress(_cursor.getInt(_cursorIndexOfUnzipProgress));
        _item.setQueueTimeInMill(_cursor.getLong(_cursorIndexOfQueueTimeInMill));
        _item.setIsWorking(_cursor.getInt(_cursorIndexOfIsWorking));
        _item.setDownSpeed(_cursor.getInt(_cursorIndexOfDownSpeed));
        _item.setUnzipSpeed(_cursor.getInt(_cursorIndexOfUnzipSpeed));
        _item.setActionDate(_cursor.isNull(_cursorIndexOfActionDate) ? null : _cursor.getString(_cursorIndexOfActionDate));
        _item.setIsManualPaused(_cursor.getInt(_cursorIndexOfIsManualPaused));
        _item.setIsInstalled(_cursor.getInt(_cursorIndexOfIsInstalled));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns rows whose isInstalled is 1, in no set order. Paused or working flags are not checked,
  // so a row still marked paused is included.
  @Override
  public List<AppEntity> getAppsFinished() {
    // Shares nothing with the stage queries, all of which except getPausedApps require
    // isInstalled=0. Setting the flag to 1 moves a row out of those lists and into this one.
    final String _sql = "select * from apps where isInstalled=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfAppDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "appDesc");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfWebPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "webPackage");
      final int _cursorIndexOfWebVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "webVersion");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "appType");
      final int _cursorIndexOfRealPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "realPackage");
      final int _cursorIndexOfRealVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "realVersion");
      final int _cursorIndexOfDownPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downPath");
      final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
      final int _cursorIndexOfUnzipPath = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipPath");
      final int _cursorIndexOfUnzipProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipProgress");
      final int _cursorIndexOfQueueTimeInMill = CursorUtil.getColumnIndexOrThrow(_cursor, "queueTimeInMill");
      final int _cursorIndexOfIsWorking = CursorUtil.getColumnIndexOrThrow(_cursor, "isWorking");
      final int _cursorIndexOfDownSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "downSpeed");
      final int _cursorIndexOfUnzipSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipSpeed");
      final int _cursorIndexOfActionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "actionDate");
      final int _cursorIndexOfIsManualPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "isManualPaused");
      final int _cursorIndexOfIsInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "isInstalled");
      final List<AppEntity> _result = new ArrayList<AppEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AppEntity _item;
        _item = new AppEntity();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
        _item.setIcon(_cursor.isNull(_cursorIndexOfIcon) ? null : _cursor.getString(_cursorIndexOfIcon));
        _item.setAppDesc(_cursor.isNull(_cursorIndexOfAppDesc) ? null : _cursor.getString(_cursorIndexOfAppDesc));
        _item.setDownloadUrl(_cursor.isNull(_cursorIndexOfDownloadUrl) ? null : _cursor.getString(_cursorIndexOfDownloadUrl));
        _item.setWebPackage(_cursor.isNull(_cursorIndexOfWebPackage) ? null : _cursor.getString(_cursorIndexOfWebPackage));
        _item.setWebVersion(_cursor.isNull(_cursorIndexOfWebVersion) ? null : _cursor.getString(_cursorIndexOfWebVersion));
        _item.setSize(_cursor.getLong(_cursorIndexOfSize));
        _item.setScore(_cursor.isNull(_cursorIndexOfScore) ? null : _cursor.getString(_cursorIndexOfScore));
        _item.setAppType(_cursor.isNull(_cursorIndexOfAppType) ? null : _cursor.getString(_cursorIndexOfAppType));
        _item.setRealPackage(_cursor.isNull(_cursorIndexOfRealPackage) ? null : _cursor.getString(_cursorIndexOfRealPackage));
        _item.setRealVersion(_cursor.isNull(_cursorIndexOfRealVersion) ? null : _cursor.getString(_cursorIndexOfRealVersion));
        _item.setDownPath(_cursor.isNull(_cursorIndexOfDownPath) ? null : _cursor.getString(_cursorIndexOfDownPath));
        _item.setDownloadProgress(_cursor.getInt(_cursorIndexOfDownloadProgress));
        _item.setUnzipPath(_cursor.isNull(_cursorIndexOfUnzipPath) ? null : _cursor.getString(_cursorIndexOfUnzipPath));
        _item.setUnzipProgress(_cursor.getInt(_cursorIndexOfUnzipProgress));
        _item.setQueueTimeInMill(_cursor.getLong(_cursorIndexOfQueueTimeInMill));
        _item.setIsWorking(_cursor.getInt(_cursorIndexOfIsWorking));
        _item.setDownSpeed(_cursor.getInt(_cursorIndexOfDownSpeed));
        _item.setUnzipSpeed(_cursor.getInt(_cursorIndexOfUnzipSpeed));
        _item.setActionDate(_cursor.isNull(_cursorIndexOfActionDate) ? null : _cursor.getString(_cursorIndexOfActionDate));
        _item.setIsManualPaused(_cursor.getInt(_cursorIndexOfIsManualPaused));
        _item.setIsInstalled(_cursor.getInt(_cursorIndexOfIsInstalled));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists active downloads: rows not installed, not paused, below 100 percent and marked working.
  // The most recently queued row comes first.
  @Override
  public List<AppEntity> getDownloadingApps() {
    // Differs from getInQueueDownloadApps only in isWorking=1 against 0, so flipping that flag
    // moves a row between the two lists. Example: queue times 1000 and 2500 come out as 2500 then
    // 1000. There is no downloadUrl condition, so .apk and .zip rows both appear while
    // downloading.
    final String _sql = "select * from apps where  isInstalled=0 and isManualPaused=0 and downloadProgress<100 and isWorking=1 order by queueTimeInMill desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfAppDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "appDesc");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfWebPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "webPackage");
      final int _cursorIndexOfWebVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "webVersion");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "appType");
      final int _cursorIndexOfRealPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "realPackage");
      final int _cursorIndexOfRealVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "realVersion");
      final int _cursorIndexOfDownPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downPath");
      final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
      final int _cursorIndexOfUnzipPath = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipPath");
      final int _cursorIndexOfUnzipProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipProgress");
      final int _cursorIndexOfQueueTimeInMill = CursorUtil.getColumnIndexOrThrow(_cursor, "queueTimeInMill");
      final int _cursorIndexOfIsWorking = CursorUtil.getColumnIndexOrThrow(_cursor, "isWorking");
      final int _cursorIndexOfDownSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "downSpeed");
      final int _cursorIndexOfUnzipSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipSpeed");
      final int _cursorIndexOfActionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "actionDate");
      final int _cursorIndexOfIsManualPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "isManualPaused");
      final int _cursorIndexOfIsInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "isInstalled");
      final List<AppEntity> _result = new ArrayList<AppEntity>(_cursor.getCount());
      // Built the same way as the other list readers. The order of the list follows the cursor, so
      // the descending queue-time sort carries through to the caller.
      while (_cursor.moveToNext()) {
        final AppEntity _item;
        _item = new AppEntity();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
        _item.setIcon(_cursor.isNull(_cursorIndexOfIcon) ? null : _cursor.getString(_cursorIndexOfIcon));
        _item.setAppDesc(_cursor.isNull(_cursorIndexOfAppDesc) ? null : _cursor.getString(_cursorIndexOfAppDesc));
        _item.setDownloadUrl(_cursor.isNull(_cursorIndexOfDownloadUrl) ? null : _cursor.getString(_cursorIndexOfDownloadUrl));
        _item.setWebPackage(_cursor.isNull(_cursorIndexOfWebPackage) ? null : _cursor.getString(_cursorIndexOfWebPackage));
        _item.setWebVersion(_cursor.isNull(_cursorIndexOfWebVersion) ? null : _cursor.getString(_cursorIndexOfWebVersion));
        _item.setSize(_cursor.getLong(_cursorIndexOfSize));
        _item.setScore(_cursor.isNull(_cursorIndexOfScore) ? null : _cursor.getString(_cursorIndexOfScore));
        _item.setAppType(_cursor.isNull(_cursorIndexOfAppType) ? null : _cursor.getString(_cursorIndexOfAppType));
        _item.setRealPackage(_cursor.isNull(_cursorIndexOfRealPackage) ? null : _cursor.getString(_cursorIndexOfRealPackage));
        _item.setRealVersion(_cursor.isNull(_cursorIndexOfRealVersion) ? null : _cursor.getString(_cursorIndexOfRealVersion));
        _item.setDownPath(_cursor.isNull(_cursorIndexOfDownPath) ? null : _cursor.getString(_cursorIndexOfDownPath));
        _item.setDownloadProgress(_cursor.getInt(_cursorIndexOfDownloadProgress));
        _item.setUnzipPath(_cursor.isNull(_cursorIndexOfUnzipPath) ? null : _cursor.getString(_cursorIndexOfUnzipPath));
        _item.setUnzipProgress(_cursor.getInt(_cursorIndexOfUnzipProgress));
        _item.setQueueTimeInMill(_cursor.getLong(_cursorIndexOfQueueTimeInMill));
        _item.setIsWorking(_cursor.getInt(_cursorIndexOfIsWorking));
        _item.setDownSpeed(_cursor.getInt(_cursorIndexOfDownSpeed));
        _item.setUnzipSpeed(_cursor.getInt(_cursorIndexOfUnzipSpeed));
        _item.setActionDate(_cursor.isNull(_cursorIndexOfActionDate) ? null : _cursor.getString(_cursorIndexOfActionDate));
        _item.setIsManualPaused(_cursor.getInt(_cursorIndexOfIsManualPaused));
        _item.setIsInstalled(_cursor.getInt(_cursorIndexOfIsInstalled));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists downloads that wait to start: not installed, not paused, below 100 percent and not
  // marked working.
  @Override
  public List<AppEntity> getInQueueDownloadApps() {
    // Sorted by queueTimeInMill descending, so the row queued last sits at index 0. A caller that
    // wants the oldest waiting row must take the last element.
    final String _sql = "select * from apps where  isInstalled=0 and isManualPaused=0 and downloadProgress<100 and isWorking=0 order by queueTimeInMill desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfAppDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "appDesc");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfWebPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "webPackage");
      final int _cursorIndexOfWebVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "webVersion");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "appType");
      final int _cursorIndexOfRealPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "realPackage");
      final int _cursorIndexOfRealVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "realVersion");
      final int _cursorIndexOfDownPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downPath");
      final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
      final int _cursorIndexOfUnzipPath = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipPath");
      final int _cursorIndexOfUnzipProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipProgress");
      final int _cursorIndexOfQueueTimeInMill = CursorUtil.getColumnIndexOrThrow(_cursor, "queueTimeInMill");
      final int _cursorIndexOfIsWorking = CursorUtil.getColumnIndexOrThrow(_cursor, "isWorking");
      final int _cursorIndexOfDownSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "downSpeed");
      final int _cursorIndexOfUnzipSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipSpeed");
      final int _cursorIndexOfActionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "actionDate");
      final int _cursorIndexOfIsManualPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "isManualPaused");
      final int _cursorIndexOfIsInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "isInstalled");
      final List<AppEntity> _result = new ArrayList<AppEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AppEntity _item;
        _item = new AppEntity();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
        _item.setIcon(_cursor.isNull(_cursorIndexOfIcon) ? null : _cursor.getString(_cursorIndexOfIcon));
        _item.setAppDesc(_cursor.isNull(_cursorIndexOfAppDesc) ? null : _cursor.getString(_cursorIndexOfAppDesc));
        _item.setDownloadUrl(_cursor.isNull(_cursorIndexOfDownloadUrl) ? null : _cursor.getString(_cursorIndexOfDownloadUrl));
        _item.setWebPackage(_cursor.isNull(_cursorIndexOfWebPackage) ? null : _cursor.getString(_cursorIndexOfWebPackage));
        _item.setWebVersion(_cursor.isNull(_cursorIndexOfWebVersion) ? null : _cursor.getString(_cursorIndexOfWebVersion));
        _item.setSize(_cursor.getLong(_cursorIndexOfSize));
        _item.setScore(_cursor.isNull(_cursorIndexOfScore) ? null : _cursor.getString(_cursorIndexOfScore));
        _item.setAppType(_cursor.isNull(_cursorIndexOfAppType) ? null : _cursor.getString(_cursorIndexOfAppType));
        _item.setRealPackage(_cursor.isNull(_cursorIndexOfRealPackage) ? null : _cursor.getString(_cursorIndexOfRealPackage));
        _item.setRealVersion(_cursor.isNull(_cursorIndexOfRealVersion) ? null : _cursor.getString(_cursorIndexOfRealVersion));
        _item.setDownPath(_cursor.isNull(_cursorIndexOfDownPath) ? null : _cursor.getString(_cursorIndexOfDownPath));
        _item.setDownloadProgress(_cursor.getInt(_cursorIndexOfDownloadProgress));
        _item.setUnzipPath(_cursor.isNull(_cursorIndexOfUnzipPath) ? null : _cursor.getString(_cursorIndexOfUnzipPath));
        _item.setUnzipProgress(_cursor.getInt(_cursorIndexOfUnzipProgress));
        _item.setQueueTimeInMill(_cursor.getLong(_cursorIndexOfQueueTimeInMill));
        _item.setIsWorking(_cursor.getInt(_cursorIndexOfIsWorking));
        _item.setDownSpeed(_cursor.getInt(_cursorIndexOfDownSpeed));
        _item.setUnzipSpeed(_cursor.getInt(_cursorIndexOfUnzipSpeed));
        _item.setActionDate(_cursor.isNull(_cursorIndexOfActionDate) ? null : _cursor.getString(_cursorIndexOfActionDate));
        _item.setIsManualPaused(_cursor.getInt(_cursorIndexOfIsManualPaused));
        _item.setIsInstalled(_cursor.getInt(_cursorIndexOfIsInstalled));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists active unzips: .zip rows fully downloaded, unzip below 100, marked working, not paused
  // and not installed.
  @Override
  public List<AppEntity> getUnzippingApps() {
    // A .zip row moves here from getDownloadingApps once downloadProgress reaches 100 while
    // isWorking stays 1. An .apk row never does, because the URL must end in .zip. SQLite's LIKE
    // ignores ASCII case by default, so .ZIP also matches, but a URL with anything after .zip,
    // such as a query string, does not.
    final String _sql = "select * from apps where  isInstalled=0 and isManualPaused=0 and isWorking=1 and downloadProgress=100 and unzipProgress<100 and downloadUrl like '%.zip' order by queueTimeInMill desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfAppDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "appDesc");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfWebPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "webPackage");
      final int _cursorIndexOfWebVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "webVersion");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "appType");
      final int _cursorIndexOfRealPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "realPackage");
      final int _cursorIndexOfRealVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "realVersion");
      final int _cursorIndexOfDownPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downPath");
      final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
      final int _cursorIndexOfUnzipPath = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipPath");
      final int _cursorIndexOfUnzipProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipProgress");
      final int _cursorIndexOfQueueTimeInMill = CursorUtil.getColumnIndexOrThrow(_cursor, "queueTimeInMill");
      final int _cursorIndexOfIsWorking = CursorUtil.getColumnIndexOrThrow(_cursor, "isWorking");
      final int _cursorIndexOfDownSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "downSpeed");
      final int _cursorIndexOfUnzipSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipSpeed");
      final int _cursorIndexOfActionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "actionDate");
      final int _cursorIndexOfIsManualPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "isManualPaused");
      final int _cursorIndexOfIsInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "isInstalled");
      final List<AppEntity> _result = new ArrayList<AppEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AppEntity _item;
        _item = new AppEntity();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
        _item.setIcon(_cursor.isNull(_cursorIndexOfIcon) ? null : _cursor.getString(_cursorIndexOfIcon));
        _item.setAppDesc(_cursor.isNull(_cursorIndexOfAppDesc) ? null : _cursor.getString(_cursorIndexOfAppDesc));
        _item.setDownloadUrl(_cursor.isNull(_cursorIndexOfDownloadUrl) ? null : _cursor.getString(_cursorIndexOfDownloadUrl));
        _item.setWebPackage(_cursor.isNull(_cursorIndexOfWebPackage) ? null : _cursor.getString(_cursorIndexOfWebPackage));
        _item.setWebVersion(_cursor.isNull(_cursorIndexOfWebVersion) ? null : _cursor.getString(_cursorIndexOfWebVersion));
        _item.setSize(_cursor.getLong(_cursorIndexOfSize));
        _item.setScore(_cursor.isNull(_cursorIndexOfScore) ? null : _cursor.getString(_cursorIndexOfScore));
        _item.setAppType(_cursor.isNull(_cursorIndexOfAppType) ? null : _cursor.getString(_cursorIndexOfAppType));
        _item.setRealPackage(_cursor.isNull(_cursorIndexOfRealPackage) ? null : _cursor.getString(_cursorIndexOfRealPackage));
        _item.setRealVersion(_cursor.isNull(_cursorIndexOfRealVersion) ? null : _cursor.getString(_cursorIndexOfRealVersion));
        _item.setDownPath(_cursor.isNull(_cursorIndexOfDownPath) ? null : _cursor.getString(_cursorIndexOfDownPath));
        _item.setDownloadProgress(_cursor.getInt(_cursorIndexOfDownloadProgress));
        _item.setUnzipPath(_cursor.isNull(_cursorIndexOfUnzipPath) ? null : _cursor.getString(_cursorIndexOfUnzipPath));
        _item.setUnzipProgress(_cursor.getInt(_cursorIndexOfUnzipProgress));
        _item.setQueueTimeInMill(_cursor.getLong(_cursorIndexOfQueueTimeInMill));
        _item.setIsWorking(_cursor.getInt(_cursorIndexOfIsWorking));
        _item.setDownSpeed(_cursor.getInt(_cursorIndexOfDownSpeed));
        _item.setUnzipSpeed(_cursor.getInt(_cursorIndexOfUnzipSpeed));
        _item.setActionDate(_cursor.isNull(_cursorIndexOfActionDate) ? null : _cursor.getString(_cursorIndexOfActionDate));
        _item.setIsManualPaused(_cursor.getInt(_cursorIndexOfIsManualPaused));
        _item.setIsInstalled(_cursor.getInt(_cursorIndexOfIsInstalled));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists unzips that wait to start. It has the same conditions as getUnzippingApps except that
  // isWorking must be 0.
  @Override
  public List<AppEntity> getInQueueUnzipApps() {
    // Once unzipProgress reaches 100 the row leaves both unzip lists, and while isInstalled is
    // still 0 getApps4Install picks it up.
    final String _sql = "select * from apps where  isInstalled=0 and isManualPaused=0 and isWorking=0 and downloadProgress=100  and unzipProgress<100 and  downloadUrl like '%.zip'  order by queueTimeInMill desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfAppDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "appDesc");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfWebPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "webPackage");
      final int _cursorIndexOfWebVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "webVersion");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "appType");
      final int _cursorIndexOfRealPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "realPackage");
      final int _cursorIndexOfRealVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "realVersion");
      final int _cursorIndexOfDownPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downPath");
      final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
      final int _cursorIndexOfUnzipPath = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipPath");
      final int _cursorIndexOfUnzipProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipProgress");
      final int _cursorIndexOfQueueTimeInMill = CursorUtil.getColumnIndexOrThrow(_cursor, "queueTimeInMill");
      final int _cursorIndexOfIsWorking = CursorUtil.getColumnIndexOrThrow(_cursor, "isWorking");
      final int _cursorIndexOfDownSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "downSpeed");
      final int _cursorIndexOfUnzipSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipSpeed");
      final int _cursorIndexOfActionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "actionDate");
      final int _cursorIndexOfIsManualPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "isManualPaused");
      final int _cursorIndexOfIsInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "isInstalled");
      final List<AppEntity> _result = new ArrayList<AppEntity>(_cursor.getCount());
      // Every queued row is copied in full, including downPath and unzipPath, so a caller can
      // start the unzip from the returned entity alone.
      while (_cursor.moveToNext()) {
        final AppEntity _item;
        _item = new AppEntity();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
        _item.setIcon(_cursor.isNull(_cursorIndexOfIcon) ? null : _cursor.getString(_cursorIndexOfIcon));
        _item.setAppDesc(_cursor.isNull(_cursorIndexOfAppDesc) ? null : _cursor.getString(_cursorIndexOfAppDesc));
        _item.setDownloadUrl(_cursor.isNull(_cursorIndexOfDownloadUrl) ? null : _cursor.getString(_cursorIndexOfDownloadUrl));
        _item.setWebPackage(_cursor.isNull(_cursorIndexOfWebPackage) ? null : _cursor.getString(_cursorIndexOfWebPackage));
        _item.setWebVersion(_cursor.isNull(_cursorIndexOfWebVersion) ? null : _cursor.getString(_cursorIndexOfWebVersion));
        _item.setSize(_cursor.getLong(_cursorIndexOfSize));
        _item.setScore(_cursor.isNull(_cursorIndexOfScore) ? null : _cursor.getString(_cursorIndexOfScore));
        _item.setAppType(_cursor.isNull(_cursorIndexOfAppType) ? null : _cursor.getString(_cursorIndexOfAppType));
        _item.setRealPackage(_cursor.isNull(_cursorIndexOfRealPackage) ? null : _cursor.getString(_cursorIndexOfRealPackage));
        _item.setRealVersion(_cursor.isNull(_cursorIndexOfRealVersion) ? null : _cursor.getString(_cursorIndexOfRealVersion));
        _item.setDownPath(_cursor.isNull(_cursorIndexOfDownPath) ? null : _cursor.getString(_cursorIndexOfDownPath));
        _item.setDownloadProgress(_cursor.getInt(_cursorIndexOfDownloadProgress));
        _item.setUnzipPath(_cursor.isNull(_cursorIndexOfUnzipPath) ? null : _cursor.getString(_cursorIndexOfUnzipPath));
        _item.setUnzipProgress(_cursor.getInt(_cursorIndexOfUnzipProgress));
        _item.setQueueTimeInMill(_cursor.getLong(_cursorIndexOfQueueTimeInMill));
        _item.setIsWorking(_cursor.getInt(_cursorIndexOfIsWorking));
        _item.setDownSpeed(_cursor.getInt(_cursorIndexOfDownSpeed));
        _item.setUnzipSpeed(_cursor.getInt(_cursorIndexOfUnzipSpeed));
        _item.setActionDate(_cursor.isNull(_cursorIndexOfActionDate) ? null : _cursor.getString(_cursorIndexOfActionDate));
        _item.setIsManualPaused(_cursor.getInt(_cursorIndexOfIsManualPaused));
        _item.setIsInstalled(_cursor.getInt(_cursorIndexOfIsInstalled));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row whose isManualPaused is 1, whatever its isInstalled or progress values, in
  // no set order.
  @Override
  public List<AppEntity> getPausedApps() {
    // Paused rows are excluded from all four queue queries by their isManualPaused=0 condition.
    // This is the only query here that selects rows by that flag being set.
    final String _sql = "select * from apps where  isManualPaused=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfAppDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "appDesc");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfWebPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "webPackage");
      final int _cursorIndexOfWebVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "webVersion");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "appType");
      final int _cursorIndexOfRealPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "realPackage");
      final int _cursorIndexOfRealVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "realVersion");
      final int _cursorIndexOfDownPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downPath");
      final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
      final int _cursorIndexOfUnzipPath = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipPath");
      final int _cursorIndexOfUnzipProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipProgress");
      final int _cursorIndexOfQueueTimeInMill = CursorUtil.getColumnIndexOrThrow(_cursor, "queueTimeInMill");
      final int _cursorIndexOfIsWorking = CursorUtil.getColumnIndexOrThrow(_cursor, "isWorking");
      final int _cursorIndexOfDownSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "downSpeed");
      final int _cursorIndexOfUnzipSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "unzipSpeed");
      final int _cursorIndexOfActionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "actionDate");
      final int _cursorIndexOfIsManualPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "isManualPaused");
      final int _cursorIndexOfIsInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "isInstalled");
      final List<AppEntity> _result = new ArrayList<AppEntity>(_cursor.getCount());
      // Same row copy as the other readers. The returned entities keep isManualPaused at 1 until a
      // caller changes it and passes them to update.
      while (_cursor.moveToNext()) {
        final AppEntity _item;
        _item = new AppEntity();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
        _item.setIcon(_cursor.isNull(_cursorIndexOfIcon) ? null : _cursor.getString(_cursorIndexOfIcon));
        _item.setAppDesc(_cursor.isNull(_cursorIndexOfAppDesc) ? null : _cursor.getString(_cursorIndexOfAppDesc));
        _item.setDownloadUrl(_cursor.isNull(_cursorIndexOfDownloadUrl) ? null : _cursor.getString(_cursorIndexOfDownloadUrl));
        _item.setWebPackage(_cursor.isNull(_cursorIndexOfWebPackage) ? null : _cursor.getString(_cursorIndexOfWebPackage));
        _item.setWebVersion(_cursor.isNull(_cursorIndexOfWebVersion) ? null : _cursor.getString(_cursorIndexOfWebVersion));
        _item.setSize(_cursor.getLong(_cursorIndexOfSize));
        _item.setScore(_cursor.isNull(_cursorIndexOfScore) ? null : _cursor.getString(_cursorIndexOfScore));
        _item.setAppType(_cursor.isNull(_cursorIndexOfAppType) ? null : _cursor.getString(_cursorIndexOfAppType));
        _item.setRealPackage(_cursor.isNull(_cursorIndexOfRealPackage) ? null : _cursor.getString(_cursorIndexOfRealPackage));
        _item.setRealVersion(_cursor.isNull(_cursorIndexOfRealVersion) ? null : _cursor.getString(_cursorIndexOfRealVersion));
        _item.setDownPath(_cursor.isNull(_cursorIndexOfDownPath) ? null : _cursor.getString(_cursorIndexOfDownPath));
        _item.setDownloadProgress(_cursor.getInt(_cursorIndexOfDownloadProgress));
        _item.setUnzipPath(_cursor.isNull(_cursorIndexOfUnzipPath) ? null : _cursor.getString(_cursorIndexOfUnzipPath));
        _item.setUnzipProgress(_cursor.getInt(_cursorIndexOfUnzipProgress));
        _item.setQueueTimeInMill(_cursor.getLong(_cursorIndexOfQueueTimeInMill));
        _item.setIsWorking(_cursor.getInt(_cursorIndexOfIsWorking));
        _item.setDownSpeed(_cursor.getInt(_cursorIndexOfDownSpeed));
        _item.setUnzipSpeed(_cursor.getInt(_cursorIndexOfUnzipSpeed));
        _item.setActionDate(_cursor.isNull(_cursorIndexOfActionDate) ? null : _cursor.getString(_cursorIndexOfActionDate));
        _item.setIsManualPaused(_cursor.getInt(_cursorIndexOfIsManualPaused));
        _item.setIsInstalled(_cursor.getInt(_cursorIndexOfIsInstalled));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists the type converters this DAO depends on. The list is empty because every field here maps
  // directly to a text or integer column.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
