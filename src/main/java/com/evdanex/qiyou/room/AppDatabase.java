/*
 * Declares the Room schema of four entity tables at version 1 and hands out their DAOs from one
 * database per application context. getInstance is synchronized and builds the database lazily.
 * Room creates the tables through AppDatabase_Impl when the database is first opened.
 */
package com.evdanex.qiyou.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.evdanex.qiyou.room.dao.AppDao;
import com.evdanex.qiyou.room.dao.RecordDao;
import com.evdanex.qiyou.room.dao.ReplaceDao;
import com.evdanex.qiyou.room.dao.TranslateRecordDao;
import com.evdanex.qiyou.room.entity.AppEntity;
import com.evdanex.qiyou.room.entity.Replace;
import com.evdanex.qiyou.room.entity.SearchRecord;
import com.evdanex.qiyou.room.entity.TranslateRecord;

/**
 * 应用的本地数据库 qiyou.db：本地应用、搜索记录、查找替换、翻译记录。实现见 AppDatabase_Impl。
 */
@Database(entities = {AppEntity.class, SearchRecord.class, Replace.class, TranslateRecord.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase instance;
    private static Context instanceContext;

    public abstract AppDao appDao();

    public abstract RecordDao recordDao();

    public abstract ReplaceDao replaceDao();

    public abstract TranslateRecordDao translateRecordDao();

    /**
     * 整个应用共用一个数据库
     */
    public static synchronized AppDatabase getInstance(Context context) {
        // Keying on the application context keeps the static field from holding an Activity, and
        // calls from different screens share one instance.
        Context app = context.getApplicationContext();
        if (instance == null || instanceContext != app) {
            instance = Room.databaseBuilder(app, AppDatabase.class, "qiyou.db").build();
            instanceContext = app;
        }
        return instance;
    }
}
