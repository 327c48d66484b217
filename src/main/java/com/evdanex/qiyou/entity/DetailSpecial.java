/*
 * Wrapper holding only the topic's app list, each entry a BaseApp.
 */
package com.evdanex.qiyou.entity;

import java.util.List;

/**
 * 专题详情：专题里的应用。
 */
public class DetailSpecial {
    public List<BaseApp> apps;
}
