/*
 * Bean keeping a phone number next to a second string for it, with plain getters and setters. The
 * setters are independent, so nothing here keeps the two values in step.
 */
package com.evdanex.qiyou.entity;

/**
 * Only holds both forms of the number; no encryption happens here.
 */
public class PhoneSecretSecurity {

    /**
     * 手机号码
     */
    private String phone;

    /**
     * 加密之后的手机号码
     */
    private String secretSecurity;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSecretSecurity() {
        return secretSecurity;
    }

    public void setSecretSecurity(String secretSecurity) {
        this.secretSecurity = secretSecurity;
    }
}
