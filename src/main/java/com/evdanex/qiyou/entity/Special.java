/*
 * Its apps list holds BaseApp, which is Serializable, so the whole topic can go in an Intent.
 */
package com.evdanex.qiyou.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 专题。Serializable，打开专题页时放进 Intent。
 */
public class Special implements Serializable {
    public String id;
    public String name; // 专题名
    public String desc; // 专题描述
    public List<BaseApp> apps; // 专题里的应用
}
