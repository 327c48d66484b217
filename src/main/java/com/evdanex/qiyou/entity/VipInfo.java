/*
 * Membership page data: the user's name, avatar and end date, alongside three lists of the nested
 * types below.
 */
package com.evdanex.qiyou.entity;

import java.util.List;

/**
 * 会员页数据：套餐、权益、支付方式和用户的会员信息。
 */
public class VipInfo {
    public String name; // 昵称
    public String head; // 头像
    public String member_end; // 会员到期时间
    public List<MemberCombo> member_combo; // 套餐
    public List<MemberPrivilege> privilege; // 权益
    public List<PayType> payType; // 支付方式

    /**
     * 会员套餐。
     */
    public static class MemberCombo {
        public String flag; // 套餐标识
        public String name;
        public String price;
        public String original_price;
        public String integral;
        public String original_integral;
    }

    /**
     * 会员权益。
     */
    public static class MemberPrivilege {
        public String title;
        public String desc;
    }

    /**
     * 支付方式，type 为 "integral" 时用积分支付。
     */
    public static class PayType {
        public String type;
        public String name;
    }
}
