package com.evdanex.qiyou.stub

import java.util.Random

/**
 * Accounts: the seeded users, logging in, and the token each login hands out (one device at a
 * time: a new login makes the user's earlier token unknown). SMS codes are kept here as the phone
 * would receive them; a test reads one through the stand-in-only route stub/sms.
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

    /** 发出的短信验证码：手机号 -> 验证码 */
    val sms = HashMap<String, String>()

    fun byUid(uid: String) = users.firstOrNull { it.uid == uid }

    fun byPhone(phone: String) = users.firstOrNull { it.phone == phone }

    fun byToken(token: String) = users.firstOrNull { it.token == token }

    fun sendCode(phone: String) {
        sms[phone] = (100000 + Random().nextInt(900000)).toString()
    }

    /** a right code is used up */
    fun useCode(phone: String, code: String): Boolean = (code.isNotEmpty() && sms[phone] == code).also { if (it) sms.remove(phone) }

    fun register(phone: String, pwd: String) =
        StubUser((1001 + users.size).toString(), phone, pwd, "奇友" + phone.takeLast(4)).also { users.add(it) }

    fun login(user: StubUser): StubUser {
        user.token = "tk${user.uid}x${++tokens}"
        return user
    }

    /** the User JSON the app reads */
    fun json(user: StubUser, base: String) = mapOf(
        "uid" to user.uid, "name" to user.name, "head" to base + "img/head${user.uid}.png", "sign" to user.sign,
        "token" to user.token, "phone" to user.phone, "is_member" to user.is_member,
        "is_upload_app" to user.is_upload_app, "share_code" to user.share_code,
        "share_url" to base + "invite?code=${user.share_code}", "integral_down_count" to user.integral.toString()
    )
}

fun BackendStub.accountRoutes() {
    route("api/user/login") { call ->
        val user = data.account.byPhone(call["phone"])
        if (user == null || user.pwd != call["pwd"]) fail(1, "手机号或密码错误")
        else ok(data.account.json(data.account.login(user), base))
    }
    route("api/user/send_code") { call ->
        val phone = call["phone"]
        val owner = data.account.byPhone(phone)
        val self = data.account.byUid(call["uid"])
        val type = call["type"]
        when {
            !phone.matches(Regex("1[3-9]\\d{9}")) -> fail(1, "请输入正确的手机号")
            type !in listOf("1", "2", "3", "4", "5") -> fail(1, "参数错误")
            (type == "3" || type == "5") && owner == null -> fail(2, "该手机号未注册")
            (type == "1" || type == "4") && owner != null -> fail(3, "该手机号已注册")
            type == "1" && self == null -> fail(1, "请先登录")
            type == "2" && self?.phone != phone -> fail(1, "请输入绑定的手机号")
            else -> ok().also { data.account.sendCode(phone) }
        }
    }
    route("api/user/code_login") { call ->
        val user = data.account.byPhone(call["phone"])
        if (user == null || !data.account.useCode(user.phone, call["code"])) fail(1, "验证码错误")
        else ok(data.account.json(data.account.login(user), base))
    }
    route("api/user/register") { call ->
        when {
            data.account.byPhone(call["phone"]) != null -> fail(3, "该手机号已注册")
            !data.account.useCode(call["phone"], call["code"]) -> fail(1, "验证码错误")
            else -> ok().also { data.account.register(call["phone"], call["pwd"]) }
        }
    }
    route("api/user/retrieve_password") { call ->
        val user = data.account.byPhone(call["phone"])
        if (user == null || !data.account.useCode(user.phone, call["code"])) fail(1, "验证码错误")
        else ok().also { user.pwd = call["newpwd"] }
    }
    route("api/user/edit_password") { call ->
        val user = data.account.byUid(call["uid"])
        if (user == null || user.pwd != call["oldpwd"]) fail(1, "旧密码错误")
        else ok().also { user.pwd = call["newpwd"] }
    }
    route("api/user/code_password") { call ->
        val user = data.account.byUid(call["uid"])
        if (user == null || !data.account.useCode(user.phone, call["code"])) fail(1, "验证码错误")
        else ok().also { user.pwd = call["newpwd"] }
    }
    route("api/user/bind_phone") { call ->
        val user = data.account.byUid(call["uid"])
        when {
            user == null -> fail(1, "请先登录")
            data.account.byPhone(call["phone"]) != null -> fail(3, "该手机号已绑定其他账号")
            !data.account.useCode(call["phone"], call["code"]) -> fail(1, "验证码错误")
            else -> ok().also { user.phone = call["phone"] }
        }
    }
    // 页面说明，各类型的 html 在 data.pages
    route("api/config/page") { call ->
        data.pages[call["type"]]?.let { ok(mapOf("content" to it)) } ?: fail(1, "页面不存在")
    }
    // 邀请链接打开的页面
    route("invite") { call ->
        val user = data.account.users.firstOrNull { it.share_code == call["code"] }
        BackendStub.Raw("text/html; charset=utf-8",
            "<html><body><p>${user?.name ?: "好友"}邀请你加入奇游，注册时填写邀请码 ${call["code"]}</p></body></html>")
    }
    // 手机收到的短信（只给测试用）
    route("stub/sms") { call ->
        val code = data.account.sms[call["phone"]]
        BackendStub.Raw("text/plain; charset=utf-8", if (code == null) "" else "【奇游】验证码 $code，用于登录或验证身份，5分钟内有效。")
    }
}

/** 登录已失效（token 不认识）：code 和 state.code 都是 102 */
fun BackendStub.loginExpired(): Map<String, Any> =
    mapOf("code" to 102, "msg" to "登录已失效，请重新登录", "state" to mapOf("code" to 102, "msg" to "登录已失效"))
