package com.evdanex.qiyou.entity;

import java.io.Serializable;

/**
 * Serializable so a record can be passed whole. Only sum_integral is numeric; the other counts are
 * strings.
 */
public class TransfeList implements Serializable {
    public String id; //id
    public String uid; //uid
    public String code; //交易码
    public String integral; //本次消耗实际平台的积分
    public int sum_integral; //本次消耗您获得的积分
    public String sum_count; //本次消耗次数
    public String status; //是否结束  1> 结束 其他未结束
    public String createtime; /// 创建时间
    public String icon;
    public String name;
    public String size;
    public String url; // 下载链接
}
