/*
 * Room access to saved search keywords: insert, delete one or all, list all, and look one up by
 * keyword.
 */
package com.evdanex.qiyou.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.evdanex.qiyou.room.entity.SearchRecord;

import java.util.List;

/**
 * 搜索记录 searchRecord 的读写
 */
@Dao
public interface RecordDao {
    @Insert
    void insert(SearchRecord record);

    @Delete
    void delete(SearchRecord record);

    @Query("DELETE FROM searchRecord")
    void deleteAll();

    @Query("SELECT * FROM searchRecord")
    List<SearchRecord> loadAll();

    /**
     * Matches the key_word column and returns null when it is absent; nothing prevents duplicate
     * keywords.
     */
    @Query("SELECT * FROM searchRecord WHERE key_word=(:keyWord)")
    SearchRecord findByKeyWord(String keyWord);
}
