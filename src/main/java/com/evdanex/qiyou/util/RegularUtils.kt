package com.evdanex.qiyou.util

/**
 * 正则校验。
 */
object RegularUtils {

    /** 11 位大陆手机号 */
    fun isMobile(phone: String?): Boolean = phone != null && Regex("^1[3-9]\\d{9}$").matches(phone)
}
