/*
 * Supplies the concrete Room database for AppDatabase: the open helper that creates the four
 * tables, an invalidation tracker over them, table clearing, and DAOs built on first use.
 * createOpenHelper wraps a RoomOpenHelper.Delegate whose callbacks create or drop tables and
 * forward events to registered callbacks. TABLES is the one list used for dropping, clearing and
 * invalidation, so it must name every table that createAllTables creates.
 */
package com.evdanex.qiyou.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evdanex.qiyou.room.dao.AppDao;
import com.evdanex.qiyou.room.dao.AppDao_Impl;
import com.evdanex.qiyou.room.dao.RecordDao;
import com.evdanex.qiyou.room.dao.RecordDao_Impl;
import com.evdanex.qiyou.room.dao.ReplaceDao;
import com.evdanex.qiyou.room.dao.ReplaceDao_Impl;
import com.evdanex.qiyou.room.dao.TranslateRecordDao;
import com.evdanex.qiyou.room.dao.TranslateRecordDao_Impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * AppDatabase 的实现（Room 按类名加 _Impl 找到它）：建表、失效跟踪和四个 DAO。
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each name must match a CREATE statement exactly, or dropping, clearing and change
     * notification miss that table.
     */
    private static final String[] TABLES = {"apps", "searchRecord", "replaces", "translateRecord"};

    /**
     * Each DAO is created once by its getter; volatile lets the double-checked lock publish a
     * fully built object.
     */
    private volatile AppDao appDao;
    private volatile RecordDao recordDao;
    private volatile ReplaceDao replaceDao;
    private volatile TranslateRecordDao translateRecordDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 1 is the schema version the open helper compares with the file on disk, matching version
        // = 1 in AppDatabase.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // CREATE TABLE IF NOT EXISTS skips tables already on disk, so a changed column
                // list reaches existing installs only through a version bump with a migration.
                db.execSQL("CREATE TABLE IF NOT EXISTS `apps` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `icon` TEXT, `appDesc` TEXT, `downloadUrl` TEXT, `webPackage` TEXT, `webVersion` TEXT, `size` INTEGER NOT NULL, `score` TEXT, `appType` TEXT, `realPackage` TEXT, `realVersion` TEXT, `downPath` TEXT, `downloadProgress` INTEGER NOT NULL, `unzipPath` TEXT, `unzipProgress` INTEGER NOT NULL, `queueTimeInMill` INTEGER NOT NULL, `isWorking` INTEGER NOT NULL, `downSpeed` INTEGER NOT NULL, `unzipSpeed` INTEGER NOT NULL, `actionDate` TEXT, `isManualPaused` INTEGER NOT NULL, `isInstalled` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `searchRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` TEXT, `key_word` TEXT)");
                // The column `replace` is quoted with backticks because REPLACE is an SQL keyword.
                db.execSQL("CREATE TABLE IF NOT EXISTS `replaces` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `target` TEXT, `replace` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `translateRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `raw` TEXT, `trans` TEXT, `time` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // IDENTITY is spliced into the SQL text, so it must never contain a single quote.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Used for destructive migration; a table missing from TABLES would survive it.
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase and the invalidation tracker are set before user callbacks run, so
                // queries made in onOpen find a ready database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        // RoomOpenHelper gets IDENTITY as both the current and the legacy hash, so an existing
        // file stamped with any other hash fails the identity check on open.
        SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(new RoomOpenHelper(configuration, delegate, IDENTITY, IDENTITY))
                .build();
        return configuration.sqliteOpenHelperFactory.create(config);
    }

    /** 表结构的版本标识，表结构改变时随之改变 */
    private static final String IDENTITY = "qiyou-apps-searchRecord-replaces-translateRecord-1";

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so both maps are empty and observers can watch any
        // of the names in TABLES.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        // Must run off the main thread. The deletes share one transaction, so a failure part-way
        // rolls every table back.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint moves the deletions into the main file, and VACUUM then
            // shrinks it. VACUUM is skipped while an outer transaction is open, since SQLite
            // rejects it inside one.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO to the type converters its implementation declares, so Room can check that
        // they were supplied when the database is built.
        HashMap<Class<?>, List<Class<?>>> converters = new HashMap<>();
        converters.put(AppDao.class, AppDao_Impl.getRequiredConverters());
        converters.put(RecordDao.class, RecordDao_Impl.getRequiredConverters());
        converters.put(ReplaceDao.class, ReplaceDao_Impl.getRequiredConverters());
        converters.put(TranslateRecordDao.class, TranslateRecordDao_Impl.getRequiredConverters());
        return converters;
    }

    @Override
    public AppDao appDao() {
        // The unlocked read is the fast path; the second check under the lock stops two threads
        // from each creating an AppDao_Impl.
        if (appDao == null) {
            synchronized (this) {
                if (appDao == null) appDao = new AppDao_Impl(this);
            }
        }
        return appDao;
    }

    @Override
    public RecordDao recordDao() {
        if (recordDao == null) {
            synchronized (this) {
                if (recordDao == null) recordDao = new RecordDao_Impl(this);
            }
        }
        return recordDao;
    }

    @Override
    public ReplaceDao replaceDao() {
        if (replaceDao == null) {
            synchronized (this) {
                if (replaceDao == null) replaceDao = new ReplaceDao_Impl(this);
            }
        }
        return replaceDao;
    }

    @Override
    public TranslateRecordDao translateRecordDao() {
        if (translateRecordDao == null) {
            synchronized (this) {
                if (translateRecordDao == null) translateRecordDao = new TranslateRecordDao_Impl(this);
            }
        }
        return translateRecordDao;
    }
}
