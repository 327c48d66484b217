/*
 * Holder with a single public url string and no methods.
 */
package com.evdanex.qiyou.entity;

/**
 * 开通会员：非积分支付时 url 为支付页。
 */
public class OpenVipRsp {
    public String url;
}
