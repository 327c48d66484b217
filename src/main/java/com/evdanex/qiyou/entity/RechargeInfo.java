/*
 * Decides which payment methods to offer from two string switches and the amount lists held in
 * MoneyInfo.
 */
package com.evdanex.qiyou.entity;

public class RechargeInfo {

    /**
     * 开启微信支付
     * 1>开启   其他关闭
     */
    private String wechat_open;

    /**
     * 开启支付宝
     * 1>开启   其他关闭
     */
    private String alipay_open;
    /**
     * May be null; both isOpen checks test for this before reading the lists.
     */
    private MoneyInfo money;

    public String getWechat_open() {
        return wechat_open;
    }

    public void setWechat_open(String wechat_open) {
        this.wechat_open = wechat_open;
    }

    public String getAlipay_open() {
        return alipay_open;
    }

    public void setAlipay_open(String alipay_open) {
        this.alipay_open = alipay_open;
    }

    public MoneyInfo getMoney() {
        return money;
    }

    public void setMoney(MoneyInfo money) {
        this.money = money;
    }

    /**
     * 是否开启微信支付
     */
    public boolean isOpenWePay() {
        // The method counts as open only when its switch is exactly "1" and the matching MoneyInfo
        // list exists and is non-empty. For example, wechat_open "1" with an empty wxpay list
        // returns false, and so does a null money object.
        if ("1".equals(wechat_open)) {
            if (money != null && money.getWxpay() != null && money.getWxpay().size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否开启支付宝
     */
    public boolean isOpenAlipay() {
        // Applies the same rule as isOpenWePay to alipay_open and the alipay list.
        if ("1".equals(alipay_open)) {
            if (money != null && money.getAlipay() != null && money.getAlipay().size() > 0) {
                return true;
            }
        }
        return false;
    }
}
