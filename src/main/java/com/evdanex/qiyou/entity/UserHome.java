/*
 * Wrapper whose only field is a full User object.
 */
package com.evdanex.qiyou.entity;

/**
 * 用户主页，带最新的用户信息。
 */
public class UserHome {
    public User user;
}
