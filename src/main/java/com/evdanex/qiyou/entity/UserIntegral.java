/*
 * Holds the balance as a string, not a number.
 */
package com.evdanex.qiyou.entity;

/**
 * 用户积分余额。
 */
public class UserIntegral {
    public String integral; // 剩余积分
}
