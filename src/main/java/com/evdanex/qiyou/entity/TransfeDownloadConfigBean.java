package com.evdanex.qiyou.entity;

/*
 * 交易日志处 相关配置
 * */
public class TransfeDownloadConfigBean {
    /**
     * Plain ints, so any value never assigned stays 0.
     */
    public int sy;  //是否开启试用
    public int shiyong; //试用配置
}
