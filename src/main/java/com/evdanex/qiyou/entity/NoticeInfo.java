/*
 * Parcelable with two string fields, written and read in the same order: id, then content.
 */
package com.evdanex.qiyou.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 启动时取到的公告，存入 MMKV。
 */
public class NoticeInfo implements Parcelable {
    public String id; // 公告活动id
    public String content; // 公告内容

    public NoticeInfo() {
    }

    /**
     * Reads must follow writeToParcel's order; swapping the two calls would swap id and content.
     */
    protected NoticeInfo(Parcel in) {
        id = in.readString();
        content = in.readString();
    }

    public static final Creator<NoticeInfo> CREATOR = new Creator<NoticeInfo>() {
        @Override
        public NoticeInfo createFromParcel(Parcel in) {
            return new NoticeInfo(in);
        }

        @Override
        public NoticeInfo[] newArray(int size) {
            return new NoticeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(content);
    }
}
