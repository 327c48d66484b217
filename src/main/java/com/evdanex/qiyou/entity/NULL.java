package com.evdanex.qiyou.entity;

/**
 * 没有数据的接口返回：成功时 data 为空对象 {}。
 */
public class NULL {
}
