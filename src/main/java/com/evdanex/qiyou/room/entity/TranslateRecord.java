/*
 * Room row for one translation: source text, translated text and a long time value, with getters
 * and setters that Room uses to map the columns.
 */
package com.evdanex.qiyou.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 翻译记录表 translateRecord：原文、译文和时间
 */
@Entity(tableName = "translateRecord")
public class TranslateRecord {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String raw;
    private String trans;
    /**
     * No query sorts by time; the listing order comes from id, so rows appear in insertion order.
     */
    private long time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public String getTrans() {
        return trans;
    }

    public void setTrans(String trans) {
        this.trans = trans;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
