package com.evdanex.qiyou.entity;

/**
 * 游戏详情。
 */
public class DetailGame {
    public String id;
}
