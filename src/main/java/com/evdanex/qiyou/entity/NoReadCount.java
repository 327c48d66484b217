/*
 * Holds two unread counts as strings and converts each to an int on every call. Any value
 * Integer.parseInt rejects becomes 0 after the stack trace is printed, including null, non-numeric
 * text or a number beyond int range.
 */
package com.evdanex.qiyou.entity;

public class NoReadCount {
    private String count;
    private String notice_count;

    public int getNotice_count() {
        int value;
        try {
            value = Integer.parseInt(notice_count);
        } catch (Exception e) {
            value = 0;
            e.printStackTrace();
        }
        return value;
    }

    public void setNotice_count(String notice_count) {
        this.notice_count = notice_count;
    }

    public int getCount() {
        int value;
        try {
            value = Integer.parseInt(count);
        } catch (Exception e) {
            value = 0;
            e.printStackTrace();
        }
        return value;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * 获得未读的总数
     */
    public int getUnReadCount() {
        int value;
        try {
            // Both parts must parse, because one exception discards the whole sum. For example,
            // count "3" with notice_count null yields 0, not 3, while "3" and "4" yield 7.
            value = Integer.parseInt(count) + Integer.parseInt(notice_count);
        } catch (Exception e) {
            value = 0;
            e.printStackTrace();
        }
        return value;
    }
}
