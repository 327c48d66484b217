/*
 * Single-field holder; integral is a string, so callers parse it before doing arithmetic.
 */
package com.evdanex.qiyou.entity;

/**
 * 领取的积分。
 */
public class GetIntegralInfo {
    public String integral;
}
