/*
 * User data that moves two ways: parcelled for storage and serialized into Intents with comments
 * and guides. Every field is a string, including flags such as is_member and is_upload_app, which
 * hold "1" for yes. The Parcel constructor and writeToParcel match purely by position. Adding a
 * field therefore means adding it at the same place in both.
 */
package com.evdanex.qiyou.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 用户信息。登录后整个存入 MMKV（Parcelable），也随评论、攻略一起放进 Intent（Serializable）。
 */
public class User implements Parcelable, Serializable {
    public String uid;
    public String name; // 昵称
    public String head; // 头像
    public String sign; // 签名
    public String token; // 登录凭证
    public String phone; // 绑定的手机号
    public String is_member; // 是否会员 1>是
    public String is_upload_app; // 能否上传应用 1>能
    public String share_code; // 邀请码
    public String share_url; // 邀请链接
    public String integral_down_count; // 排行榜上的积分下载数

    public User() {
    }

    /**
     * Eleven readString calls; an extra or missing one shifts every later field into the wrong
     * slot.
     */
    protected User(Parcel in) {
        uid = in.readString();
        name = in.readString();
        head = in.readString();
        sign = in.readString();
        token = in.readString();
        phone = in.readString();
        is_member = in.readString();
        is_upload_app = in.readString();
        share_code = in.readString();
        share_url = in.readString();
        integral_down_count = in.readString();
    }

    /**
     * Android looks up CREATOR by name when unparcelling, so it must stay public, static and
     * final.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(uid);
        parcel.writeString(name);
        parcel.writeString(head);
        parcel.writeString(sign);
        parcel.writeString(token);
        parcel.writeString(phone);
        parcel.writeString(is_member);
        parcel.writeString(is_upload_app);
        parcel.writeString(share_code);
        parcel.writeString(share_url);
        parcel.writeString(integral_down_count);
    }

    /**
     * Only uid and is_upload_app have getters; the other fields are read directly.
     */
    public String getUid() {
        return uid;
    }

    public String getIs_upload_app() {
        return is_upload_app;
    }
}
