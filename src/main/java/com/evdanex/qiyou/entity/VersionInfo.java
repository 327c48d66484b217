/*
 * Holds the fields of a version-check response: the version string bb, several endpoint and page
 * addresses, the download address, HTML update notes and the address in tu. Every field is a
 * string stored and returned exactly as given, with no parsing, URL validation or version
 * comparison. All fields are null until set.
 */
package com.evdanex.qiyou.entity;

public class VersionInfo {


    /**
     * bb : 版本号
     * API : http://api.example/appapi/index.php 这个是接口地址
     * download : http://api.example/appapi/app-release.apk 下载地址
     * newcontent : 更新内容（HTML）
     * slide : http://static.example/slide.html
     * user_api : http://user.example
     * user_api1 : http://user1.example/appapi/index.php
     * user_api2 : http://user2.example/appapi/index.php
     */

    private String bb;
    private String API;
    private String download;
    /**
     * Holds HTML markup as plain text; rendering it is left to whoever displays it.
     */
    private String newcontent;
    private String slide;
    private String user_api;
    private String user_api1;
    private String user_api2;
    private String tu;  //密码不正确 显示的地址

    public String getBb() {
        return bb;
    }

    public void setBb(String bb) {
        this.bb = bb;
    }

    /**
     * Accessor names follow the field names exactly, including the upper-case API, so getAPI and
     * setAPI pair with that field.
     */
    public String getAPI() {
        return API;
    }

    public void setAPI(String API) {
        this.API = API;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getNewcontent() {
        return newcontent;
    }

    public void setNewcontent(String newcontent) {
        this.newcontent = newcontent;
    }

    public String getSlide() {
        return slide;
    }

    public void setSlide(String slide) {
        this.slide = slide;
    }

    public String getUser_api() {
        return user_api;
    }

    public void setUser_api(String user_api) {
        this.user_api = user_api;
    }

    public String getUser_api1() {
        return user_api1;
    }

    public void setUser_api1(String user_api1) {
        this.user_api1 = user_api1;
    }

    public String getUser_api2() {
        return user_api2;
    }

    public void setUser_api2(String user_api2) {
        this.user_api2 = user_api2;
    }

    public String getTu() {
        return tu;
    }

    public void setTu(String tu) {
        this.tu = tu;
    }
}
