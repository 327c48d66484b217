/*
 * Id and display name of one tag, shared by HomeGame and DetailGame.
 */
package com.evdanex.qiyou.entity;

/**
 * 游戏标签。
 */
public class Label {
    public String id;
    public String name;
}
