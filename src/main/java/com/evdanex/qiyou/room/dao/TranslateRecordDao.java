package com.evdanex.qiyou.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.evdanex.qiyou.room.entity.TranslateRecord;

import java.util.List;

/**
 * 翻译记录 translateRecord 的读写
 */
@Dao
public interface TranslateRecordDao {
    @Insert
    void insert(TranslateRecord re);

    @Update
    void update(TranslateRecord re);

    @Query("delete from translateRecord")
    void delAll();

    @Query("delete from translateRecord where id=(:id)")
    void delById(int id);

    /** 新的在前 */
    @Query("select * from translateRecord order by id desc")
    List<TranslateRecord> queryAll();

    /**
     * Returns null for an id with no row, and delById on such an id deletes nothing without error.
     */
    @Query("select * from translateRecord where id=(:id)")
    TranslateRecord findById(int id);
}
