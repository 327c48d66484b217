package com.evdanex.qiyou.stub

/**
 * AI companions: the bots, Ka-coin balances, packages and orders, chats with a bot that answers
 * each message, and each bot's discussion area with its replies.
 */
class AiStore {
    class Bot(val id: String, val name: String, val desc: String)
    class Order(val id: String, val uid: String, val amount: Int, var paid: Boolean = false)
    class Msg(val id: Int, val from: String, val msg: String)
    class Chat(val id: String, val uid: String, val bot: Bot) {
        val messages = mutableListOf<Msg>()
        var readId = 0
    }
    class Comment(val id: Int, val uid: String, val content: String, val createtime: Long, val phoneType: String) {
        /** newest first */
        val replies = mutableListOf<Comment>()
    }

    val bots = listOf(
        Bot("1", "小雅", "温柔体贴的邻家女孩，喜欢听你讲今天的故事"),
        Bot("2", "林夕", "文艺少女，爱读诗，也爱看老电影"),
        Bot("3", "阿琳", "元气满满的游戏搭子，一起开黑吧")
    )
    /** id, 咖币, 元 */
    val packages = mutableListOf(Triple("1", 60, 6), Triple("2", 300, 30), Triple("3", 680, 68), Triple("4", 1280, 128))
    val coins = HashMap<String, Int>()
    val orders = LinkedHashMap<String, Order>()
    val chats = mutableListOf<Chat>()
    /** comments of each bot, newest first */
    val comments = HashMap<String, MutableList<Comment>>()
    private var ids = 100

    fun nextId() = ++ids

    fun addMsg(chat: Chat, from: String, msg: String) = Msg(nextId(), from, msg).also { chat.messages.add(it) }

    fun chat(uid: String, bot: Bot) = chats.firstOrNull { it.uid == uid && it.bot == bot }
        ?: Chat("c${nextId()}", uid, bot).also { chats.add(it) }

    init {
        val now = System.currentTimeMillis() / 1000
        // 小奇 talked with 小雅 before: 24 messages, more than one page of history
        val chat = chat("1001", bots[0])
        listOf("今天好累啊", "下班路上看到一只小猫", "晚饭吃了火锅", "周末想去爬山", "最近在玩一款新游戏", "晚安啦")
            .forEachIndexed { i, s ->
                repeat(2) { k ->
                    addMsg(chat, "user", "$s（${i * 2 + k + 1}）")
                    addMsg(chat, "bot", "听起来不错呀，和我多说说${s}的事吧")
                }
            }
        // 小雅's discussion area: 23 comments, the newest with 22 replies
        val list = (1..23).map { i ->
            Comment(nextId(), if (i % 2 == 0) "1002" else "1003", "第${i}条评论：小雅今天也很可爱", now - (24 - i) * 3600L, "Xiaomi MI 9")
        }.reversed().toMutableList()
        (1..22).forEach { i -> list[0].replies.add(0, Comment(nextId(), "1002", "第${i}条回复：同意", now - (23 - i) * 60L, "HUAWEI P40")) }
        comments["1"] = list
    }
}

private val BackendStub.ai get() = data.ai

fun BackendStub.aiRoutes() {
    fun user(uid: String) = data.account.byUid(uid)
    fun userJson(uid: String) = user(uid)?.let {
        mapOf("uid" to it.uid, "name" to it.name, "head" to base + "img/head${it.uid}.png", "sign" to it.sign, "is_member" to it.is_member)
    }
    fun botJson(b: AiStore.Bot) = mapOf("id" to b.id, "name" to b.name,
        "detail" to mapOf("name" to b.name, "avatarUrl" to base + "img/bot${b.id}.png", "shortDescription" to b.desc))
    fun msgJson(m: AiStore.Msg) = mapOf("id" to m.id.toString(), "from" to m.from, "msg" to m.msg)
    fun commentJson(c: AiStore.Comment): Map<String, Any?> = mapOf("id" to c.id.toString(), "uid" to c.uid,
        "user" to userJson(c.uid), "content" to c.content, "createtime" to c.createtime.toString(),
        "phone_type" to c.phoneType, "reply_count" to c.replies.size.toString(), "replies" to c.replies.take(2).map { commentJson(it) })
    /** the items after the cursor last_id ("0": from the start), limit of them */
    fun page(list: List<AiStore.Comment>, call: BackendStub.Call): List<Map<String, Any?>> {
        val last = call.int("last_id")
        return list.filter { last == 0 || it.id < last }.take(call.int("limit", 20)).map { commentJson(it) }
    }
    fun chatOf(call: BackendStub.Call) = ai.chats.firstOrNull { it.id == call["chat_id"] && it.uid == call["uid"] }

    route("api/ai/bots") { ok(ai.bots.map { botJson(it) }) }
    route("api/ai/coin") { call -> ok(mapOf("coin" to (ai.coins[call["uid"]] ?: 0).toString())) }
    route("api/ai/coin_packages") {
        ok(ai.packages.map { (id, amount, price) -> mapOf("id" to id, "amount" to amount.toString(), "price" to price.toString()) })
    }
    route("api/ai/coin_recharge") { call ->
        val pack = ai.packages.firstOrNull { it.first == call["id"] }
        when {
            user(call["uid"]) == null -> fail(1, "请先登录")
            pack == null -> fail(1, "套餐不存在")
            else -> {
                val order = AiStore.Order("KB${ai.nextId()}", call["uid"], pack.second)
                ai.orders[order.id] = order
                route("pay/${order.id}") {
                    BackendStub.Raw("text/html; charset=utf-8", "<html><body><p>咖币订单 ${order.id}：${pack.third} 元，${if (order.paid) "已支付" else "待支付"}</p></body></html>")
                }
                ok(mapOf("order_id" to order.id, "url" to base + "pay/${order.id}"))
            }
        }
    }
    // stand-in only: the payment of a Ka-coin order goes through
    route("stub/ai/pay") { call ->
        val order = ai.orders[call["order_id"]] ?: return@route fail(1, "订单不存在")
        if (!order.paid) ai.coins[order.uid] = (ai.coins[order.uid] ?: 0) + order.amount
        order.paid = true
        ok()
    }
    route("api/ai/chat/create") { call ->
        val bot = ai.bots.firstOrNull { it.id == call["bot_id"] }
        when {
            user(call["uid"]) == null -> fail(1, "请先登录")
            bot == null -> fail(1, "角色不存在")
            else -> ok(mapOf("chat_id" to ai.chat(call["uid"], bot).id))
        }
    }
    // newest first, before next_msg_id when given
    route("api/ai/chat/history") { call ->
        val chat = chatOf(call) ?: return@route fail(1, "会话不存在")
        val before = call.int("next_msg_id", Int.MAX_VALUE)
        ok(mapOf("messages" to chat.messages.filter { it.id < before }.reversed().take(call.int("limit", 20)).map { msgJson(it) }))
    }
    route("api/ai/chat/read") { call ->
        val chat = chatOf(call) ?: return@route fail(1, "会话不存在")
        chat.readId = maxOf(chat.readId, call.int("msg_id"))
        ok()
    }
    // the bot answers at once; the app finds the answer by polling chat/replies
    route("api/ai/chat/send") { call ->
        val chat = chatOf(call) ?: return@route fail(1, "会话不存在")
        if (call["content"].isBlank()) return@route fail(1, "内容不能为空")
        val sent = ai.addMsg(chat, "user", call["content"])
        ai.addMsg(chat, "bot", "${chat.bot.name}收到啦：“${call["content"]}”，我也正想和你聊这个呢")
        ok(mapOf("messages" to listOf(msgJson(sent))))
    }
    // the bot's messages after next_msg_id, oldest first
    route("api/ai/chat/replies") { call ->
        val chat = chatOf(call) ?: return@route fail(1, "会话不存在")
        val after = call.int("next_msg_id")
        ok(mapOf("messages" to chat.messages.filter { it.id > after && it.from == "bot" }.take(call.int("offset", 100)).map { msgJson(it) }))
    }
    route("api/ai/discussion/list") { call -> ok(page(ai.comments[call["bot_id"]] ?: emptyList(), call)) }
    route("api/ai/discussion/replies") { call ->
        val comment = ai.comments.values.flatten().firstOrNull { it.id == call.int("comment_id") }
        ok(page(comment?.replies ?: emptyList(), call))
    }
    route("api/ai/discussion/comment") { call ->
        val list = if (ai.bots.any { it.id == call["bot_id"] }) ai.comments.getOrPut(call["bot_id"]) { mutableListOf() } else null
        val target = if (call["reply_id"].isEmpty()) list else list?.firstOrNull { it.id == call.int("reply_id") }?.replies
        when {
            user(call["uid"]) == null -> fail(1, "请先登录")
            call["content"].isBlank() -> fail(1, "内容不能为空")
            target == null -> fail(1, "评论不存在")
            else -> ok().also {
                target.add(0, AiStore.Comment(ai.nextId(), call["uid"], call["content"], System.currentTimeMillis() / 1000, call["phone_type"]))
            }
        }
    }
}
