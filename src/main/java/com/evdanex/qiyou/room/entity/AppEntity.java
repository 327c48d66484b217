/*
 * Room row for the apps table: app details from the server, the installed package and version,
 * file paths, progress, speeds and state flags. Room reads and writes the private fields through
 * the matching getters and setters. The flags are plain ints that AppDao compares with 0 and 1,
 * and the progress values are compared with 100, so the values set here decide which stage list a
 * row shows up in.
 */
package com.evdanex.qiyou.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 本地应用表 apps：下载、解压、安装的队列和状态
 */
@Entity(tableName = "apps")
public class AppEntity {
    /**
     * 自增主键
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String name;
    private String icon;
    private String appDesc;
    /**
     * 下载地址，.apk 或 .zip
     */
    private String downloadUrl;
    /**
     * 服务器给的包名
     */
    private String webPackage;
    private String webVersion;
    private long size;
    private String score;
    private String appType;
    /**
     * 安装后的真实包名
     */
    private String realPackage;
    private String realVersion;
    private String downPath;
    /**
     * 下载进度 0-100
     */
    private int downloadProgress;
    /**
     * The value that getAppByDstPath matches; downPath has no lookup query.
     */
    private String unzipPath;
    /**
     * 解压进度 0-100
     */
    private int unzipProgress;
    /**
     * 加入队列的时间
     */
    private long queueTimeInMill;
    /**
     * 1 正在下载或解压，0 排队中
     */
    private int isWorking;
    private int downSpeed;
    private int unzipSpeed;
    /**
     * 最近一次打开的日期
     */
    private String actionDate;
    /**
     * 1 手动暂停
     */
    private int isManualPaused;
    /**
     * 1 已安装
     */
    private int isInstalled;

    public int getId() {
        return id;
    }

    /**
     * Update and delete find the row by this id, so keep the value Room read; 0 marks a row not
     * yet inserted.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * The suffix steers the stage queries: '%.apk' rows can be installed once the download reaches
     * 100, and '%.zip' rows go on to unzip. SQLite LIKE ignores ASCII case, so '.APK' also
     * matches, but a URL with anything after the extension, such as a query string, matches
     * neither.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getWebPackage() {
        return webPackage;
    }

    public void setWebPackage(String webPackage) {
        this.webPackage = webPackage;
    }

    public String getWebVersion() {
        return webVersion;
    }

    public void setWebVersion(String webVersion) {
        this.webVersion = webVersion;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getRealPackage() {
        return realPackage;
    }

    public void setRealPackage(String realPackage) {
        this.realPackage = realPackage;
    }

    public String getRealVersion() {
        return realVersion;
    }

    public void setRealVersion(String realVersion) {
        this.realVersion = realVersion;
    }

    public String getDownPath() {
        return downPath;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    /**
     * Stage queries test downloadProgress=100 and downloadProgress<100 exactly, so a row at 101
     * would count as neither downloading nor finished.
     */
    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public String getUnzipPath() {
        return unzipPath;
    }

    public void setUnzipPath(String unzipPath) {
        this.unzipPath = unzipPath;
    }

    public int getUnzipProgress() {
        return unzipProgress;
    }

    /**
     * Once this equals 100 on an uninstalled row, getApps4Install returns the row whatever the URL
     * ends with.
     */
    public void setUnzipProgress(int unzipProgress) {
        this.unzipProgress = unzipProgress;
    }

    public long getQueueTimeInMill() {
        return queueTimeInMill;
    }

    /**
     * Stage lists sort by this value in descending order, so a row queued at 2000 ms comes before
     * one queued at 1000 ms.
     */
    public void setQueueTimeInMill(long queueTimeInMill) {
        this.queueTimeInMill = queueTimeInMill;
    }

    public int getIsWorking() {
        return isWorking;
    }

    /**
     * Only 0 and 1 are queried, so any other value leaves a row out of both the working and the
     * queued lists.
     */
    public void setIsWorking(int isWorking) {
        this.isWorking = isWorking;
    }

    public int getDownSpeed() {
        return downSpeed;
    }

    public void setDownSpeed(int downSpeed) {
        this.downSpeed = downSpeed;
    }

    public int getUnzipSpeed() {
        return unzipSpeed;
    }

    public void setUnzipSpeed(int unzipSpeed) {
        this.unzipSpeed = unzipSpeed;
    }

    public String getActionDate() {
        return actionDate;
    }

    public void setActionDate(String actionDate) {
        this.actionDate = actionDate;
    }

    public int getIsManualPaused() {
        return isManualPaused;
    }

    public void setIsManualPaused(int isManualPaused) {
        this.isManualPaused = isManualPaused;
    }

    public int getIsInstalled() {
        return isInstalled;
    }

    /**
     * getAppsNoFinished asks for 0 and getAppsFinished for 1, so a value such as 2 drops out of
     * both.
     */
    public void setIsInstalled(int isInstalled) {
        this.isInstalled = isInstalled;
    }
}
