/*
 * Holds a single public download address string, with no accessors or checks.
 */
package com.evdanex.qiyou.entity;

public class DownloadInfo {
    /**
     * 下载链接 资源管理中返回的最新地址
     */
    public String down_url;
}
