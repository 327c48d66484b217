/*
 * Room access to find-and-replace pairs; lookups and deletes go by the target column, though the
 * parameter is called raw.
 */
package com.evdanex.qiyou.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.evdanex.qiyou.room.entity.Replace;

import java.util.List;

/**
 * 查找替换 replaces 的读写
 */
@Dao
public interface ReplaceDao {
    @Insert
    void insert(Replace r);

    @Update
    void update(Replace r);

    @Query("delete from replaces")
    void delAll();

    /**
     * Removes every row with that target, not just one, since target is not unique.
     */
    @Query("delete from replaces where target=(:raw)")
    void delByRaw(String raw);

    /** 新的在前 */
    @Query("select * from replaces order by id desc")
    List<Replace> queryAll();

    @Query("select * from replaces where target=(:raw)")
    Replace findByRaw(String raw);
}
