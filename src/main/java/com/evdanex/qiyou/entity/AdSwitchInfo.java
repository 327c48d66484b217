/*
 * Carries a set of server-sent feature switches, announcement text and share-card settings, and
 * lets the whole set move between Android components as a Parcelable or through Java
 * serialization. Almost every switch is a string whose meaning, such as "1" for on and "2" for
 * off, is left to the callers that compare it. The class itself never interprets a value. The
 * Parcel constructor and writeToParcel must handle the same 23 fields in the same order, because a
 * Parcel is read back purely by position. Getters and setters expose each field without conversion
 * or checks.
 */
package com.evdanex.qiyou.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Implements both Serializable and Parcelable, so an instance can go into an Intent or Bundle by
 * either route. Only the Parcelable path is written out here; the serialized form is default Java
 * serialization of these fields.
 */
public class AdSwitchInfo implements Serializable, Parcelable {
    /**
     * 上传开关：1>开启；2>关闭
     */
    private String upload_page;
    /**
     * 1>开启；2>关闭  邀请好友
     */
    private String integral_invite;
    /**
     * 1>开启；2>关闭  开屏广告
     */
    private String ad;
    /**
     * 1>开启；2>关闭  暂时无用，客户端未做开屏广告
     */
    private String start_page_ad;
    /**
     * 1>开启；2>关闭  客户端未使用
     */
    private String home_ad;
    /**
     * 1>开启；2>关闭  客户端未做每日一言广告
     */
    private String daka_ad;
    /**
     * 1>开启；2>关闭  首页list是否开启广告，客户端根据此值显示广告
     */
    private String home_list_ad;
    /**
     * 1>开启；2>关闭  app详情是否开启广告，客户端根据此值显示广告
     */
    private String app_info_ad;
    /**
     * 1>开启；2>关闭   看激励视频领取积分  激励视频(false)/聚合广告(true)
     */
    private String task_video_ad;
    /**
     * 1>无解版;2>新版    默认是新版
     */
    private String down_app_model;
    /**
     * 1>打开；2>关闭  公告
     */
    private String gonggao_open;
    /**
     * 用于判断公告内容是否变更。
     */
    private String gonggao_active_id;
    /**
     * 公告内容
     */
    private String gonggao_content;
    /**
     * 游客登录开关，[此开关1>打开（手机登录，微信登录，游客登录）, 2>关闭(只使用手机登录、微信登录)]
     */
    private String register_mode;
    /**
     * 视频首页是否开启 开启值1
     */
    private String open_video;
    /**
     * 弹窗地址
     */
    private String video_url;
    /**
     * 消耗积分开启✅1开启  非0关闭
     */
    private String dec_integral;
    /**
     * 是否开启消耗积分弹窗
     */
    private int is_dec_integral;

    /**
     * 1 登录签到
     * 2 app详情签到
     * 3 统一签到
     */
    private String signin_open;

    /**
     * 分享小程序标题
     */
    private String share_title;
    /**
     * 分享小程序描述
     */
    private String share_desc;
    /**
     * 分享小程序链接
     */
    private String share_url;
    /**
     * 分享小程序图标
     */
    private String share_icon;


    /**
     * Rebuilds an instance by reading fields in exactly the order writeToParcel wrote them.
     * Adding, removing or reordering a field on one side but not the other shifts every later read
     * onto the wrong value. A null string written with writeString comes back as null from
     * readString.
     */
    protected AdSwitchInfo(Parcel in) {
        upload_page = in.readString();
        integral_invite = in.readString();
        ad = in.readString();
        start_page_ad = in.readString();
        home_ad = in.readString();
        daka_ad = in.readString();
        home_list_ad = in.readString();
        app_info_ad = in.readString();
        task_video_ad = in.readString();
        down_app_model = in.readString();
        gonggao_open = in.readString();
        gonggao_active_id = in.readString();
        gonggao_content = in.readString();
        register_mode = in.readString();
        open_video = in.readString();
        video_url = in.readString();
        dec_integral = in.readString();
        // This is the only int in the sequence. It is read with readInt at the same position, the
        // 18th, where writeToParcel calls writeInt. Reading a string here instead would misalign
        // the five fields that follow it, signin_open and the four share fields.
        is_dec_integral = in.readInt();
        signin_open = in.readString();
        share_title = in.readString();
        share_desc = in.readString();
        share_url = in.readString();
        share_icon = in.readString();
    }

    /**
     * The Android framework looks this factory up by the name CREATOR when unparcelling.
     * createFromParcel delegates to the protected constructor, and newArray only allocates an
     * array of nulls of the requested size.
     */
    public static final Creator<AdSwitchInfo> CREATOR = new Creator<AdSwitchInfo>() {
        @Override
        public AdSwitchInfo createFromParcel(Parcel in) {
            return new AdSwitchInfo(in);
        }

        @Override
        public AdSwitchInfo[] newArray(int size) {
            return new AdSwitchInfo[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor; every value is a plain string or int.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 23 fields in the order the Parcel constructor reads them. The flags argument i is
     * ignored, so output is the same whether the object is a return value or an argument.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(upload_page);
        parcel.writeString(integral_invite);
        parcel.writeString(ad);
        parcel.writeString(start_page_ad);
        parcel.writeString(home_ad);
        parcel.writeString(daka_ad);
        parcel.writeString(home_list_ad);
        parcel.writeString(app_info_ad);
        parcel.writeString(task_video_ad);
        parcel.writeString(down_app_model);
        parcel.writeString(gonggao_open);
        parcel.writeString(gonggao_active_id);
        parcel.writeString(gonggao_content);
        parcel.writeString(register_mode);
        parcel.writeString(open_video);
        parcel.writeString(video_url);
        parcel.writeString(dec_integral);
        parcel.writeInt(is_dec_integral);
        parcel.writeString(signin_open);
        parcel.writeString(share_title);
        parcel.writeString(share_desc);
        parcel.writeString(share_url);
        parcel.writeString(share_icon);
    }


    /**
     * Returns the raw switch string, which may be null if the value was never set. Callers decide
     * whether it means on or off; the same holds for every string getter below.
     */
    public String getUpload_page() {
        return upload_page;
    }

    public void setUpload_page(String upload_page) {
        this.upload_page = upload_page;
    }

    public String getIntegral_invite() {
        return integral_invite;
    }

    public void setIntegral_invite(String integral_invite) {
        this.integral_invite = integral_invite;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getStart_page_ad() {
        return start_page_ad;
    }

    public void setStart_page_ad(String start_page_ad) {
        this.start_page_ad = start_page_ad;
    }

    public String getHome_ad() {
        return home_ad;
    }

    public void setHome_ad(String home_ad) {
        this.home_ad = home_ad;
    }

    public String getDaka_ad() {
        return daka_ad;
    }

    public void setDaka_ad(String daka_ad) {
        this.daka_ad = daka_ad;
    }

    public String getHome_list_ad() {
        return home_list_ad;
    }

    public void setHome_list_ad(String home_list_ad) {
        this.home_list_ad = home_list_ad;
    }

    public String getApp_info_ad() {
        return app_info_ad;
    }

    public void setApp_info_ad(String app_info_ad) {
        this.app_info_ad = app_info_ad;
    }

    public String getTask_video_ad() {
        return task_video_ad;
    }

    public void setTask_video_ad(String task_video_ad) {
        this.task_video_ad = task_video_ad;
    }

    public String getDown_app_model() {
        return down_app_model;
    }

    public void setDown_app_model(String down_app_model) {
        this.down_app_model = down_app_model;
    }

    public String getGonggao_open() {
        return gonggao_open;
    }

    public void setGonggao_open(String gonggao_open) {
        this.gonggao_open = gonggao_open;
    }

    public String getGonggao_active_id() {
        return gonggao_active_id;
    }

    public void setGonggao_active_id(String gonggao_active_id) {
        this.gonggao_active_id = gonggao_active_id;
    }

    public String getGonggao_content() {
        return gonggao_content;
    }

    public void setGonggao_content(String gonggao_content) {
        this.gonggao_content = gonggao_content;
    }

    public String getRegister_mode() {
        return register_mode;
    }

    public void setRegister_mode(String register_mode) {
        this.register_mode = register_mode;
    }

    public String getOpen_video() {
        return open_video;
    }

    public void setOpen_video(String open_video) {
        this.open_video = open_video;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getDec_integral() {
        return dec_integral;
    }

    public void setDec_integral(String dec_integral) {
        this.dec_integral = dec_integral;
    }

    /**
     * Unlike the other switches this is a primitive int, so an instance where it was never set
     * reports 0 rather than null.
     */
    public int getIs_dec_integral() {
        return is_dec_integral;
    }

    public void setIs_dec_integral(int is_dec_integral) {
        this.is_dec_integral = is_dec_integral;
    }

    public String getSignin_open() {
        return signin_open;
    }

    public void setSignin_open(String signin_open) {
        this.signin_open = signin_open;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_icon() {
        return share_icon;
    }

    public void setShare_icon(String share_icon) {
        this.share_icon = share_icon;
    }
}
