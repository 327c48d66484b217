/*
 * The nested Detail is also Serializable, because Java serialization needs every object held to
 * be.
 */
package com.evdanex.qiyou.entity.ai;

import java.io.Serializable;

/**
 * AI角色。Serializable，打开聊天、讨论区时放进 Intent。
 */
public class BotsCustomerInfo implements Serializable {
    public String id;
    public String name;
    public Detail detail;

    /**
     * 角色资料。
     */
    public static class Detail implements Serializable {
        public String name;
        public String avatarUrl; // 头像
        public String shortDescription; // 简介
    }
}
