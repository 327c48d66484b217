/*
 * Room row with public fields that Room reads directly; keyWord is stored in column key_word, the
 * name that queries must use.
 */
package com.evdanex.qiyou.room.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 搜索记录表 searchRecord
 */
@Entity(tableName = "searchRecord")
public class SearchRecord {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String uid;
    /**
     * 搜索的关键字
     */
    @ColumnInfo(name = "key_word")
    public String keyWord;
}
