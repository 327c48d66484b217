package com.evdanex.qiyou.apps

/**
 * 本地应用的状态
 */
enum class AppStatus {
    /** 排队等下载 */
    WAIT_4_DOWNLOAD,
    DOWNLOADING,
    /** 手动暂停了下载 */
    PAUSED,
    /** 下载完，排队等解压 */
    WAIT_4_UNZIP,
    UNZIPPING,
    /** 下载（解压）完，等安装 */
    WAIT_4_INSTALL,
    /** 下载（解压）完后手动暂停，仍可安装 */
    PAUSED_INSTALLED,
    INSTALLED,
    /** zip 游戏，用模拟器打开 */
    OPEN_EMULATOR,
    /** 已安装的版本不是最新的 */
    NOT_UPDATED
}
