/*
 * One points-history row; integral is an int here, while most other point fields are strings.
 */
package com.evdanex.qiyou.entity;

/**
 * 积分明细的一条。
 */
public class GradeBean {
    public String desc; // 说明
    public String createtime;
    public int integral; // 变动的积分
}
