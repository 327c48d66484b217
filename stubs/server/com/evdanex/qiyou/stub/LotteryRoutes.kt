package com.evdanex.qiyou.stub

/**
 * Lotteries: the turntable (prizes, each user's draws left, draws, records, the share task,
 * integral exchanged for draws) and the app lottery (packages of apps, box orders that only
 * stub/lottery/pay marks paid, the boxes bought, and the apps won by opening them). The apps are
 * games of the shared catalogue (data.capture.games), named by id.
 */
class LotteryStore {
    class Prize(val id: String, val title: String, val integral: Int)
    class Record(val integral: Int, val createtime: Long)
    class Package(val id: String, val name: String, val price: String, val apps: List<String>)
    class Order(val id: String, val uid: String, val pkg: Package, var box: Box? = null)
    class Box(val id: String, val uid: String, val apps: List<String>, var open_time: String = "")

    val excIntegral = 30
    val prizes = listOf(
        Prize("1", "10积分", 10), Prize("2", "谢谢参与", 0), Prize("3", "20积分", 20), Prize("4", "50积分", 50),
        Prize("5", "谢谢参与", 0), Prize("6", "100积分", 100), Prize("7", "5积分", 5), Prize("8", "200积分", 200)
    )
    val rule = "<p>1. 每次抽奖消耗1次抽奖机会</p><p>2. 做任务或用积分兑换可得抽奖机会</p><p>3. 抽中的积分立即到账</p>"

    /** draws left, by uid */
    val draws = hashMapOf("1001" to 3)

    /** each user's wins, oldest first */
    val records = hashMapOf("1001" to (1..25).map { Record(if (it % 2 == 0) 10 else 20, 1700000000L + it * 3600) }.toMutableList())
    val winners = mutableListOf("游侠" to 50, "咖友三号" to 100, "小奇" to 20)
    val sharedToday = HashSet<String>()
    var lastDraw: Prize? = null

    val packages = listOf(
        Package("1", "热门游戏宝箱", "6", listOf("101", "102", "103", "104", "105", "106")),
        Package("2", "休闲游戏宝箱", "3", listOf("113", "114", "118", "122", "123"))
    )
    val orders = HashMap<String, Order>()

    /** boxes bought, oldest first */
    val boxes = mutableListOf(Box("1", "1001", listOf("101", "102"), "1700000000"), Box("2", "1001", listOf("103", "104")))

    /** apps won, by uid, oldest first */
    val won = hashMapOf("1001" to mutableListOf("101", "102"))
    private var ids = 100

    fun nextId() = (++ids).toString()
}

/** [size] items after the one whose id is [lastId] ("0": from the start) */
private fun <T> List<T>.after(lastId: String, size: Int, id: (T) -> String): List<T> {
    val from = if (lastId == "0") 0 else indexOfLast { id(it) == lastId } + 1
    return drop(from).take(size)
}

private val BackendStub.store get() = data.lottery

private fun BackendStub.user(call: BackendStub.Call) = data.account.byUid(call["uid"])

/** id and name of each app */
private fun BackendStub.apps(ids: List<String>) = ids.map { mapOf("id" to it, "name" to data.capture.game(it)?.name) }

fun BackendStub.lotteryRoutes() {

    route("api/lottery/prizes") { call ->
        ok(mapOf(
            "lottery_count" to (store.draws[call["uid"]] ?: 0).toString(),
            "prizes" to store.prizes.map {
                mapOf("id" to it.id, "title" to it.title, "integral" to it.integral.toString(), "image" to base + "img/prize${it.id}.png")
            },
            "setting" to mapOf("exc_integral" to store.excIntegral.toString(), "rule_content" to store.rule)
        ))
    }
    route("api/lottery/winners") { call ->
        ok(store.winners.take(call.int("count", 10)).map { mapOf("uname" to it.first, "integral" to it.second.toString()) })
    }
    route("api/lottery/draw") { call ->
        val left = store.draws[call["uid"]] ?: 0
        val u = user(call)
        if (u == null || left < 1) return@route fail(2, "抽奖次数不足")
        store.draws[u.uid] = left - 1
        val prize = store.prizes.random().also { store.lastDraw = it }
        if (prize.integral > 0) {
            u.integral += prize.integral
            store.records.getOrPut(u.uid) { mutableListOf() }.add(LotteryStore.Record(prize.integral, System.currentTimeMillis() / 1000))
            store.winners.add(0, u.name to prize.integral)
        }
        ok(mapOf("prize_id" to prize.id))
    }
    route("api/lottery/records") { call ->
        val size = call.int("pageSize", 20)
        val list = (store.records[call["uid"]] ?: emptyList<LotteryStore.Record>()).reversed()
        ok(list.drop((call.int("page", 1) - 1) * size).take(size).map { mapOf("integral" to it.integral.toString(), "createtime" to it.createtime) })
    }
    route("api/lottery/tasks") { call ->
        ok(listOf(
            mapOf("name" to "分享到QQ", "type" to "1", "status" to if (call["uid"] in store.sharedToday) "1" else "0"),
            mapOf("name" to "每日签到", "type" to "2", "status" to "0")
        ))
    }
    route("api/lottery/task_done") { call ->
        val u = user(call) ?: return@route fail(1, "请先登录")
        if (!store.sharedToday.add(u.uid)) return@route fail(1, "今日任务已完成")
        store.draws[u.uid] = (store.draws[u.uid] ?: 0) + 1
        ok()
    }
    route("api/lottery/exchange") { call ->
        val u = user(call) ?: return@route fail(1, "请先登录")
        val count = call.int("count")
        val cost = count * store.excIntegral
        if (count < 1) return@route fail(1, "兑换次数有误")
        if (u.integral < cost) return@route fail(2, "积分不足")
        u.integral -= cost
        store.draws[u.uid] = (store.draws[u.uid] ?: 0) + count
        ok()
    }

    route("api/app_lottery/packages") { ok(store.packages.map { mapOf("id" to it.id) }) }
    route("api/app_lottery/package") { call ->
        val p = store.packages.firstOrNull { it.id == call["id"] } ?: return@route fail(1, "奖池不存在")
        ok(mapOf("id" to p.id, "name" to p.name, "price" to p.price, "apps" to apps(p.apps)))
    }
    route("api/app_lottery/buy") { call ->
        val u = user(call) ?: return@route fail(1, "请先登录")
        val p = store.packages.firstOrNull { it.id == call["goods_id"] } ?: return@route fail(1, "商品不存在")
        val order = LotteryStore.Order("LO" + store.nextId(), u.uid, p)
        store.orders[order.id] = order
        route("pay/${order.id}") {
            BackendStub.Raw("text/html; charset=utf-8", "<html><body><p>宝箱订单 ${order.id}：${p.price} 元，${if (order.box != null) "已支付" else "待支付"}</p></body></html>")
        }
        ok(mapOf("order_id" to order.id, "url" to base + "pay/${order.id}"))
    }
    route("api/app_lottery/order_status") { call ->
        val order = store.orders[call["order_id"]]?.takeIf { it.uid == call["uid"] } ?: return@route fail(1, "订单不存在")
        val box = order.box
        ok(mapOf("status" to if (box != null) "1" else "0", "apps" to apps(box?.apps.orEmpty())))
    }
    // only tests call this: the payment of a box order, which puts two of the package's apps in a new box
    route("stub/lottery/pay") { call ->
        val order = store.orders[call["order_id"]] ?: return@route fail(1, "订单不存在")
        if (order.box == null) {
            order.box = LotteryStore.Box(store.nextId(), order.uid, order.pkg.apps.shuffled().take(2)).also { store.boxes.add(it) }
        }
        ok()
    }
    route("api/app_lottery/boxes") { call ->
        val list = store.boxes.filter { it.uid == call["uid"] }.reversed()
        ok(list.after(call["last_id"], call.int("offset", 20)) { it.id }.map { mapOf("id" to it.id, "open_time" to it.open_time) })
    }
    route("api/app_lottery/open") { call ->
        val box = store.boxes.firstOrNull { it.id == call["package_id"] && it.uid == call["uid"] } ?: return@route fail(1, "宝箱不存在")
        if (box.open_time.isNotEmpty()) return@route fail(1, "宝箱已开启")
        box.open_time = (System.currentTimeMillis() / 1000).toString()
        store.won.getOrPut(box.uid) { mutableListOf() }.addAll(box.apps)
        ok()
    }
    route("api/app_lottery/box") { call ->
        val box = store.boxes.firstOrNull { it.id == call["package_id"] && it.uid == call["uid"] } ?: return@route fail(1, "宝箱不存在")
        ok(mapOf("apps" to apps(if (box.open_time.isEmpty()) emptyList() else box.apps)))
    }
    route("api/app_lottery/apps") { call ->
        val list = (store.won[call["uid"]] ?: emptyList<String>()).reversed()
        ok(list.after(call["last_id"], call.int("offset", 20)) { it }.map { data.capture.gameJson(data.capture.game(it), base) })
    }
}
