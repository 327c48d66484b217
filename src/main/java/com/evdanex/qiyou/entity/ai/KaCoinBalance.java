/*
 * Holds the balance as a string in coin.
 */
package com.evdanex.qiyou.entity.ai;

/**
 * 咖币余额。
 */
public class KaCoinBalance {
    public String coin;
}
