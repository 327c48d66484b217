/*
 * Room row for one find-and-replace pair; ReplaceDao finds and deletes rows by target.
 */
package com.evdanex.qiyou.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 查找替换表 replaces：target 替换为 replace
 */
@Entity(tableName = "replaces")
public class Replace {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String target;
    private String replace;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getReplace() {
        return replace;
    }

    public void setReplace(String replace) {
        this.replace = replace;
    }
}
