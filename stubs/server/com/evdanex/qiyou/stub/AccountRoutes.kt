package com.evdanex.qiyou.stub

/**
 * Accounts: the seeded users, logging in, and the token each login hands out.
 */
class AccountStore {
    class StubUser(
        val uid: String, var phone: String, var pwd: String, var name: String,
        var head: String = "", var sign: String = "", var integral: Int = 0, var is_member: String = "0",
        var is_upload_app: String = "1", var share_code: String = "QY$uid"
    ) {
        var token: String = ""
    }

    val users = mutableListOf(
        StubUser("1001", "13800000001", "123456", "小奇", sign = "爱玩游戏"),
        StubUser("1002", "13800000002", "123456", "游侠", sign = "攻略作者"),
        StubUser("1003", "13800000003", "123456", "咖友三号", sign = "资源分享")
    )
    private var tokens = 0

    fun byUid(uid: String) = users.firstOrNull { it.uid == uid }

    fun byPhone(phone: String) = users.firstOrNull { it.phone == phone }

    fun login(user: StubUser): StubUser {
        user.token = "tk${user.uid}x${++tokens}"
        return user
    }

    /** the User JSON the app reads */
    fun json(user: StubUser, base: String) = mapOf(
        "uid" to user.uid, "name" to user.name, "head" to base + "img/head${user.uid}.png", "sign" to user.sign,
        "token" to user.token, "phone" to user.phone, "is_member" to user.is_member,
        "is_upload_app" to user.is_upload_app, "share_code" to user.share_code,
        "share_url" to base + "invite/${user.share_code}", "integral_down_count" to user.integral.toString()
    )
}

fun BackendStub.accountRoutes() {
    route("api/user/login") { call ->
        val user = data.account.byPhone(call["phone"])
        if (user == null || user.pwd != call["pwd"]) fail(1, "手机号或密码错误")
        else ok(data.account.json(data.account.login(user), base))
    }
}
