package com.evdanex.qiyou.entity.Events

/**
 * 动态未读数变了，num 为新的未读数。
 */
class UnreadEvent(val num: Int)
