package com.evdanex.qiyou.entity.Events

/**
 * 登录失效被踢下线，不带数据。
 */
class Exit
