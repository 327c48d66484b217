/*
 * Public-field holder repeating part of BaseApp without extending it.
 */
package com.evdanex.qiyou.entity;

/**
 * 收藏的应用。
 */
public class Collect {
    public String id; // 应用id
    public String icon;
    public String name;
    public String size;
    public String score;
}
