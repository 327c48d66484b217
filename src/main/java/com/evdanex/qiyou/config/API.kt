/*
 * Builds every server URL once, when the object is first used, from the qiyou.api system property,
 * falling back to a local address; @JvmField exposes them to Java as plain static fields.
 */
package com.evdanex.qiyou.config

/**
 * 接口地址。服务器地址取自设置 qiyou.api（系统属性），其余地址都在它之下
 */
object API {
    /**
     * 默认接口地址，启动页取到的地址存入 UserMgr 后以那个为准
     */
    @JvmField
    val DOMAIN: String = System.getProperty("qiyou.api", "http://localhost:8080/")

    /**
     * 版本信息，含加密的接口地址
     */
    @JvmField
    val CHECK_VERSION_URL = DOMAIN + "api/version"

    /**
     * 备用页面，两个标记之间是加密的版本信息
     */
    @JvmField
    val BACKUP_GET_HOST_URL = DOMAIN + "host.html"

    const val BACKUP_GET_HOST_URL_MATCH_TAG = "#qiyou#"
}
