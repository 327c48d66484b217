package com.evdanex.qiyou.entity;

/**
 * Both rewards arrive as strings; callers must parse them before doing arithmetic.
 */
public class SignInInfo {
    /**
     * 中奖经验 打卡返回, 表示奖励多少经验
     */
    public String exp;
    /**
     * 中奖积分 打卡返回
     */
    public String integral;
}
