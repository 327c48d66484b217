package com.evdanex.qiyou.stub

import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.Locale

/**
 * Integral and membership: the balance (kept on the account's user), online recharge orders that
 * stay unpaid until a test pays them, card keys that exist only once a test issues one, the
 * membership combos, the daily tasks, sign-in and the download-ladder tasks (on games of the guides' game catalogue).
 */
class IntegralStore {
    class Order(val id: String, val uid: String, val integral: Int, val combo: String?) {
        var paid = false
    }

    class Combo(val flag: String, val name: String, val price: String, val integral: Int, val days: Int) {
        fun json() = mapOf(
            "flag" to flag, "name" to name, "price" to price, "original_price" to (price.toInt() * 2).toString(),
            "integral" to integral.toString(), "original_integral" to (integral * 2).toString()
        )
    }

    class DailyTask(val type: String, val name: String, val integral: Int, val count: Int)

    /** 下载阶梯任务：游戏目录里的一款游戏（名称从目录取），共 levels 级，每级 perLevel 积分 */
    class LadderTask(val id: Int, val levels: Int, val perLevel: Int) {
        val pkg = "com.qiyou.game.g$id"
    }

    /** 在线充值档位：type 0 支付宝，1 微信；档位为空即未开通 */
    var alipay = listOf("6" to 60, "30" to 300, "68" to 700, "128" to 1400)
    val wxpay = listOf("6" to 60, "30" to 300, "98" to 1000)
    val orders = LinkedHashMap<String, Order>()

    /** 卡密 -> 积分，用过即删 */
    val cards = HashMap<String, Int>()

    /** uid -> 会员到期时间（毫秒） */
    val memberEnd = HashMap<String, Long>()
    val combos = listOf(
        Combo("month", "月卡", "15", 300, 30), Combo("season", "季卡", "40", 800, 90), Combo("year", "年卡", "128", 2500, 365)
    )
    val privileges = listOf("免广告" to "浏览和下载不再看广告", "专属标识" to "昵称旁显示会员标识", "加速下载" to "下载任务优先排队")
    val payTypes = listOf("integral" to "积分支付", "alipay" to "支付宝", "wechat" to "微信支付")

    val daily = listOf(
        DailyTask("5", "每日签到", 10, 1), DailyTask("8", "观看激励视频", 5, 3), DailyTask("9", "分享到QQ群", 10, 1),
        DailyTask("6", "邀请好友", 50, 5), DailyTask("4", "发布应用", 20, 1), DailyTask("1", "下载一款游戏", 5, 2)
    )
    val ladder = listOf(
        LadderTask(104, 3, 10), LadderTask(114, 2, 15), LadderTask(122, 5, 4)
    )

    /** "uid/type/date" -> 当天完成次数；下载任务 "uid/appid" -> 已领取的阶梯数 */
    val done = HashMap<String, Int>()
    val levels = HashMap<String, Int>()
    private var serial = 1000

    fun nextId(prefix: String) = prefix + (++serial)

    fun today(uid: String, type: String) = done["$uid/$type/${LocalDate.now()}"] ?: 0

    fun mark(uid: String, type: String) {
        done["$uid/$type/${LocalDate.now()}"] = today(uid, type) + 1
    }

    fun extendMember(user: AccountStore.StubUser, combo: Combo) {
        val from = maxOf(System.currentTimeMillis(), memberEnd[user.uid] ?: 0L)
        memberEnd[user.uid] = from + combo.days * 86_400_000L
        user.is_member = "1"
    }
}

fun BackendStub.integralRoutes() {
    route("api/integral/balance") { call ->
        val user = data.account.byUid(call["uid"]) ?: return@route fail(102, "请先登录")
        ok(mapOf("integral" to user.integral.toString()))
    }
    route("api/integral/recharge_list") {
        val tiers = { list: List<Pair<String, Int>> -> list.map { mapOf("price" to it.first, "integral" to it.second.toString()) } }
        ok(mapOf("wechat_open" to "1", "alipay_open" to "1", "money" to mapOf("wxpay" to tiers(data.integral.wxpay), "alipay" to tiers(data.integral.alipay))))
    }
    route("api/integral/pay_order") { call ->
        val user = data.account.byUid(call["uid"]) ?: return@route fail(102, "请先登录")
        val tier = (if (call["type"] == "1") data.integral.wxpay else data.integral.alipay).firstOrNull { it.first == call["money"] }
            ?: return@route fail(1, "充值金额不存在")
        payOrder(IntegralStore.Order(data.integral.nextId("JF"), user.uid, tier.second, null))
    }
    route("api/integral/card") { call ->
        val user = data.account.byUid(call["uid"]) ?: return@route fail(102, "请先登录")
        val integral = data.integral.cards.remove(call["card_pwd"]) ?: return@route fail(1, "卡密错误或已使用")
        user.integral += integral
        ok(mapOf("integral" to integral.toString()))
    }
    route("api/config/h5_url") { call ->
        val urls = mapOf("card_buy_link" to base + "card/buy")
        ok(call["fields"].split(',').filter { it in urls }.associateWith { urls[it]!! })
    }
    // 购买卡密的页面：只说明怎样买，卡密只由测试的 stub/integral/card 签发
    route("card/buy") {
        BackendStub.Raw("text/html; charset=utf-8", "<html><head><title>购买卡密</title></head><body><p>卡密商城：选择面额，付款后获得一串卡密，在积分充值的卡密页填写即可到账。</p></body></html>")
    }

    route("api/vip/info") { call ->
        val user = data.account.byUid(call["uid"]) ?: return@route fail(102, "请先登录")
        val end = data.integral.memberEnd[user.uid]?.let { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(it)) }
        ok(mapOf(
            "name" to user.name, "head" to base + "img/head${user.uid}.png", "member_end" to (end ?: ""),
            "member_combo" to data.integral.combos.map { it.json() },
            "privilege" to data.integral.privileges.map { mapOf("title" to it.first, "desc" to it.second) },
            "payType" to data.integral.payTypes.map { mapOf("type" to it.first, "name" to it.second) }
        ))
    }
    route("api/vip/open") { call ->
        val user = data.account.byUid(call["uid"]) ?: return@route fail(102, "请先登录")
        val combo = data.integral.combos.firstOrNull { it.flag == call["member_flag"] } ?: return@route fail(1, "套餐不存在")
        when (call["type"]) {
            "integral" -> {
                if (user.integral < combo.integral) return@route fail(2, "积分不足")
                user.integral -= combo.integral
                data.integral.extendMember(user, combo)
                ok()
            }
            "alipay", "wechat" -> payOrder(IntegralStore.Order(data.integral.nextId("VIP"), user.uid, 0, combo.flag))
            else -> fail(1, "不支持的支付方式")
        }
    }

    route("api/task/daily") { call ->
        val uid = call["uid"]
        val page = call.int("page", 1)
        val size = call.int("pageSize", 20)
        ok(data.integral.daily.drop((page - 1) * size).take(size).map {
            val count = data.integral.today(uid, it.type)
            mapOf("name" to it.name, "type" to it.type, "integral" to it.integral.toString(), "complete_count" to count.toString(),
                "task_count" to it.count.toString(), "is_complete" to (if (count >= it.count) 1 else 0))
        })
    }
    route("api/task/video_ad") { call -> dailyDone(call["uid"], "8") ?: ok() }
    route("api/task/share") { call -> dailyDone(call["uid"], "9") ?: ok() }
    route("api/task/sign_in") { call ->
        val task = data.integral.daily.first { it.type == "5" }
        dailyDone(call["uid"], "5", "今天已经签到过了") ?: ok(mapOf("integral" to task.integral.toString(), "exp" to "5"))
    }
    route("api/task/download") { call ->
        val uid = call["uid"]
        val page = call.int("page", 1)
        val size = call.int("pageSize", 20)
        ok(data.integral.ladder.drop((page - 1) * size).take(size).map {
            val level = data.integral.levels["$uid/${it.id}"] ?: 0
            val state = if (level >= it.levels) "2" else if (data.integral.today(uid, "app${it.id}") > 0) "0" else "1"
            mapOf("id" to it.id, "name" to data.capture.game(it.id.toString())?.name.orEmpty(), "icon" to base + "img/app${it.id}.png", "realPackage" to it.pkg,
                "downloadUrl" to data.capture.downUrl(data.capture.game(it.id.toString())!!, base), "is_get_integral" to state, "complete_ladder_level" to level.toString(),
                "sum_ladder_level" to it.levels.toString(), "sum_ladder_integral" to (it.levels * it.perLevel).toString())
        })
    }
    route("api/task/download_integral") { call ->
        val user = data.account.byUid(call["uid"]) ?: return@route fail(102, "请先登录")
        val task = data.integral.ladder.firstOrNull { it.id.toString() == call["appid"] } ?: return@route fail(1, "任务不存在")
        val key = "${user.uid}/${task.id}"
        val level = data.integral.levels[key] ?: 0
        if (level >= task.levels) return@route fail(1, "任务已全部完成")
        if (data.integral.today(user.uid, "app${task.id}") > 0) return@route fail(1, "今日已领取，明天再来吧")
        data.integral.mark(user.uid, "app${task.id}")
        data.integral.levels[key] = level + 1
        user.integral += task.perLevel
        ok(mapOf("integral" to task.perLevel.toString()))
    }

    // 以下只给测试用：支付一个订单（如同在支付页付了款），给积分，签发一个卡密（如同买了一个）
    route("stub/integral/pay") { call ->
        val order = data.integral.orders[call["order"]] ?: return@route fail(1, "订单不存在")
        if (order.paid) return@route fail(1, "订单已支付")
        order.paid = true
        val user = data.account.byUid(order.uid)!!
        val combo = data.integral.combos.firstOrNull { it.flag == order.combo }
        if (combo != null) data.integral.extendMember(user, combo) else user.integral += order.integral
        ok()
    }
    route("stub/integral/add") { call ->
        val user = data.account.byUid(call["uid"]) ?: return@route fail(1, "用户不存在")
        user.integral += call.int("integral")
        ok(mapOf("integral" to user.integral.toString()))
    }
    route("stub/integral/card") { call ->
        val key = data.integral.nextId("QYK") + "X" + (1000..9999).random()
        data.integral.cards[key] = call.int("integral", 100)
        ok(mapOf("card_pwd" to key))
    }
}

/** keeps the order and answers with its pay page on this stand-in */
private fun BackendStub.payOrder(order: IntegralStore.Order): Map<String, Any> {
    data.integral.orders[order.id] = order
    route("pay/${order.id}") {
        BackendStub.Raw("text/html; charset=utf-8",
            "<html><head><title>收银台</title></head><body><p>订单 ${order.id}</p><p>${if (order.paid) "已支付" else "待支付"}</p></body></html>")
    }
    return ok(mapOf("url" to base + "pay/${order.id}"))
}

/** one more of a daily task done today, with its integral; a refusal when today's count is used up */
private fun BackendStub.dailyDone(uid: String, type: String, refusal: String = "今日次数已用完"): Map<String, Any>? {
    val user = data.account.byUid(uid) ?: return fail(102, "请先登录")
    val task = data.integral.daily.first { it.type == type }
    if (data.integral.today(uid, type) >= task.count) return fail(1, refusal)
    data.integral.mark(uid, type)
    user.integral += task.integral
    return null
}
