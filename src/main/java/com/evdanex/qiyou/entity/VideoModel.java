/*
 * Describes one video entry: numeric ids, name, blurb, cover picture, a list of play addresses,
 * two long timestamps, and int type and ad flags. When never set, int and long fields stay 0 and
 * object fields stay null. Every accessor reads or writes its field without conversion.
 */
package com.evdanex.qiyou.entity;

import java.util.List;

public class VideoModel {
    /**
     * vod_id : 1
     * vod_blurb :
     * vod_pic : https://img.example/images/1.jpg
     * vod_play_url : ["http://video.example/bf/index1.m3u8","http://video.example/bf/index2.m3u8"]
     * vod_time : 1510408101
     * type : 1
     * is_ad : 1
     * id : 1
     * link :
     * show_url :
     * create_time : 1520405092
     */

    private int vod_id;
    private String vod_name;
    private String vod_blurb;
    private String vod_pic;
    /**
     * The setter keeps the caller's list reference and the getter returns that same list, so a
     * change made through either is seen by this object. One entry can hold several addresses, as
     * in the sample with two.
     */
    private List<String> vod_play_url;
    /**
     * Timestamps are kept as long values exactly as received; no unit conversion happens here.
     */
    private long vod_time;
    private int type;
    /**
     * An int flag for which the sample shows 1. Nothing in this class reads it, so its meaning is
     * up to callers.
     */
    private int is_ad;
    private int id;
    private String link;
    private String show_url;
    private long create_time;

    public void setVod_id(int vod_id) {
        this.vod_id = vod_id;
    }

    public int getVod_id() {
        return vod_id;
    }

    public void setVod_name(String vod_name) {
        this.vod_name = vod_name;
    }

    public String getVod_name() {
        return vod_name;
    }

    public void setVod_blurb(String vod_blurb) {
        this.vod_blurb = vod_blurb;
    }

    public String getVod_blurb() {
        return vod_blurb;
    }

    public void setVod_pic(String vod_pic) {
        this.vod_pic = vod_pic;
    }

    public String getVod_pic() {
        return vod_pic;
    }

    public void setVod_play_url(List<String> vod_play_url) {
        this.vod_play_url = vod_play_url;
    }

    public List<String> getVod_play_url() {
        return vod_play_url;
    }

    public void setVod_time(long vod_time) {
        this.vod_time = vod_time;
    }

    public long getVod_time() {
        return vod_time;
    }


    public void setIs_ad(int is_ad) {
        this.is_ad = is_ad;
    }

    public int getIs_ad() {
        return is_ad;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setShow_url(String show_url) {
        this.show_url = show_url;
    }

    public String getShow_url() {
        return show_url;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getCreate_time() {
        return create_time;
    }
}
