/*
 * Lists the states a local app row can be in and maps each one, plus null for no status, to its
 * button label. Several states share a label, so the label alone cannot tell them apart.
 */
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

/**
 * 状态在按钮和列表上的文字，没有记录（null）时为“下载”
 */
fun AppStatus?.text(): String = when (this) {
    // The when is exhaustive, so a new constant will not compile until it gets a label.
    null -> "下载"
    AppStatus.WAIT_4_DOWNLOAD, AppStatus.WAIT_4_UNZIP -> "等待中"
    AppStatus.DOWNLOADING -> "下载中"
    AppStatus.PAUSED -> "已暂停"
    AppStatus.UNZIPPING -> "解压中"
    AppStatus.WAIT_4_INSTALL, AppStatus.PAUSED_INSTALLED -> "安装"
    AppStatus.INSTALLED, AppStatus.OPEN_EMULATOR -> "打开"
    AppStatus.NOT_UPDATED -> "更新"
}
