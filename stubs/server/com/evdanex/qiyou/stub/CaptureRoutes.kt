package com.evdanex.qiyou.stub

/**
 * Guides (攻略) with their review, integral to read a paid one, comments and replies on guides and
 * on activities, the games a guide belongs to, favourites and browsing history.
 */
class CaptureStore {
    class Game(val id: String, val name: String, val size: String, val score: String)

    class Reply(val uid: String, val content: String, val createtime: Long, val phone_type: String)

    /** a comment on a guide or an activity ([rid]); replies newest first */
    class Comment(val id: String, val rid: String, val uid: String, val content: String, val createtime: Long, val phone_type: String) {
        val replys = mutableListOf<Reply>()
    }

    /** status 0 in review, 1 passed, 2 refused; integral 0 is free */
    class Capture(
        val id: String, val uid: String, val app_id: String, val title: String, val content: String,
        val createtime: Long, var integral: Int, var status: Int
    ) {
        val paidBy = mutableSetOf<String>()
    }

    class Look(val look_id: String, val app_id: String)

    val games = listOf(
        "原神", "王者荣耀", "和平精英", "我的世界", "崩坏：星穹铁道", "蛋仔派对", "明日方舟", "金铲铲之战",
        "阴阳师", "第五人格", "光遇", "香肠派对", "植物大战僵尸2", "开心消消乐", "部落冲突", "皇室战争",
        "恋与制作人", "江南百景图", "万国觉醒", "火影忍者", "航海王热血航线", "天天酷跑", "欢乐斗地主", "元气骑士"
    ).mapIndexed { i, name -> Game("${101 + i}", name, "${(300 + i * 97) * 1048576L}", "${(95 - i % 12) / 10.0}") }

    val captures = mutableListOf<Capture>()
    val comments = mutableListOf<Comment>()
    val collects = mutableMapOf("1001" to mutableListOf("101", "104", "107"))
    val history = mutableMapOf<String, MutableList<Look>>()
    private var ids = 0
    val now get() = System.currentTimeMillis() / 1000

    init {
        val topics = listOf("新手入门攻略", "角色培养指南", "阵容搭配推荐", "资源规划心得")
        val authors = listOf("1002", "1003", "1002")
        // 23 passed guides, newest first: guide 1 costs 10 integral, guide 2 has the comments
        for (i in 0 until 23) {
            val game = games[i % 8]
            captures.add(Capture("${i + 1}", authors[i % 3], game.id, "${game.name}${topics[i / 8 % 4]}",
                "<h3>${game.name}</h3><p>${topics[i / 8 % 4]}：先做主线，再按每日任务领取资源。</p>",
                now - 3600L * (i + 1), if (i == 0) 10 else 0, 1))
        }
        captures.add(Capture("24", "1003", "109", "阴阳师式神搭配思路", "<p>输出式神配一个辅助。</p>", now - 600, 0, 0))
        captures.add(Capture("25", "1002", "110", "第五人格监管者入门", "<p>先熟悉地图。</p>", now - 1200, 0, 0))
        captures.add(Capture("26", "1003", "111", "光遇跑图路线", "<p>复制自别处的内容。</p>", now - 86400, 0, 2))
        val words = listOf("写得很详细，收藏了", "按这个思路打过了", "资源规划这段很有用", "求更新后续", "新手表示看懂了")
        for (i in 1..22) {
            comments.add(Comment(nextId("c"), "2", listOf("1001", "1003", "1002")[i % 3], "${words[i % 5]}（${i}楼）",
                now - 60L * (23 - i), if (i % 2 == 0) "HUAWEI Mate 60" else "Xiaomi 14"))
        }
        // the hottest comment on guide 2 has a long thread; activity 7 has a comment with one too
        val hot = comments[0]
        val thread = Comment(nextId("c"), "a7", "1002", "这次活动奖励怎么领？", now - 7200, "OPPO Find X7")
        comments.add(thread)
        for (i in 1..25) {
            hot.replys.add(0, Reply(listOf("1002", "1003")[i % 2], "同意，第${i}条回复", now - 3000L + i, "vivo X100"))
            thread.replys.add(0, Reply(listOf("1001", "1003")[i % 2], "在任务页领取，第${i}条回复", now - 7000L + i, "Xiaomi 14"))
        }
        comments[3].replys.add(Reply("1002", "谢谢支持", now - 30, "HUAWEI Mate 60"))
        // 22 games looked at by user 1001, newest first
        history["1001"] = games.drop(2).reversed().map { Look(nextId("l"), it.id) }.toMutableList()
    }

    fun nextId(prefix: String) = "$prefix${++ids}"

    fun game(id: String) = games.firstOrNull { it.id == id }

    /** a game's details were opened: it moves to the top of the user's history */
    fun look(uid: String, appId: String) {
        val looks = history.getOrPut(uid) { mutableListOf() }
        looks.removeAll { it.app_id == appId }
        looks.add(0, Look(nextId("l"), appId))
    }

    /** a game's one download address (details and download tasks alike); the last game of the catalogue is a zip (emulator) game */
    fun downUrl(game: Game, base: String) = base + "download/app${game.id}." + (if (game == games.last()) "zip" else "apk")

    fun gameJson(game: Game?, base: String): Map<String, Any> = if (game == null) emptyMap() else mapOf(
        "id" to game.id, "icon" to base + "img/game${game.id}.png", "name" to game.name, "size" to game.size,
        "score" to game.score, "introduction" to "${game.name}，好玩的游戏"
    )
}

private fun BackendStub.userJson(uid: String): Map<String, Any> =
    data.account.byUid(uid)?.let { data.account.json(it, base) - "token" - "phone" } ?: emptyMap()

private fun <T> List<T>.page(call: BackendStub.Call): List<T> {
    val size = call.int("pageSize", 20)
    return drop((call.int("page", 1) - 1) * size).take(size)
}

/** a guide as the reader [uid] sees it: a paid one keeps its body until paid */
private fun BackendStub.captureJson(c: CaptureStore.Capture, uid: String): Map<String, Any> {
    val paid = c.integral == 0 || uid == c.uid || uid in c.paidBy
    return mapOf(
        "id" to c.id, "app_id" to c.app_id, "title" to c.title, "content" to if (paid) c.content else "",
        "createtime" to c.createtime.toString(), "user" to userJson(c.uid),
        "app" to data.capture.gameJson(data.capture.game(c.app_id), base), "integral" to c.integral.toString(),
        "type" to if (c.integral > 0) "1" else "0", "is_pay" to if (paid) "1" else "0"
    )
}

private fun BackendStub.auditJson(c: CaptureStore.Capture) = mapOf(
    "id" to c.id, "app_id" to c.app_id, "title" to c.title, "content" to c.content, "createtime" to c.createtime,
    "user" to userJson(c.uid), "app" to data.capture.gameJson(data.capture.game(c.app_id), base),
    "integral" to c.integral.toString(), "status" to c.status.toString(),
    "status_text" to listOf("审核中", "已通过", "未通过")[c.status]
)

fun BackendStub.commentJson(c: CaptureStore.Comment, replys: List<CaptureStore.Reply> = c.replys) = mapOf(
    "id" to c.id, "uid" to c.uid, "user" to userJson(c.uid), "content" to c.content,
    "createtime" to c.createtime.toString(), "phone_type" to c.phone_type,
    "replys" to replys.map {
        mapOf("user" to userJson(it.uid), "reply_name" to (data.account.byUid(it.uid)?.name ?: ""),
            "content" to it.content, "createtime" to it.createtime.toString(), "phone_type" to it.phone_type)
    }
)

/** a comment on [rid], or with reply_id a reply to that comment */
private fun BackendStub.postComment(call: BackendStub.Call, rid: String): Map<String, Any> {
    val store = data.capture
    if (data.account.byUid(call["uid"]) == null) return fail(1, "请先登录")
    if (call["content"].isBlank()) return fail(1, "内容不能为空")
    if (call["reply_id"].isEmpty()) {
        if (rid.isEmpty()) return fail(1, "参数错误")
        store.comments.add(0, CaptureStore.Comment(store.nextId("c"), rid, call["uid"], call["content"], store.now, call["phone_type"]))
    } else {
        val comment = store.comments.firstOrNull { it.id == call["reply_id"] } ?: return fail(1, "评论不存在")
        comment.replys.add(0, CaptureStore.Reply(call["uid"], call["content"], store.now, call["phone_type"]))
    }
    return ok()
}

private fun BackendStub.commentReplies(call: BackendStub.Call): Map<String, Any> {
    val comment = data.capture.comments.firstOrNull { it.id == call["comment_id"] } ?: return fail(1, "评论不存在")
    return ok(commentJson(comment, comment.replys.page(call)))
}

private val BackendStub.store get() = data.capture

fun BackendStub.captureRoutes() {
    route("api/capture/list") { call ->
        ok(store.captures.filter { it.status == 1 && (call["app_id"].isEmpty() || it.app_id == call["app_id"]) && it.title.contains(call["title"]) }
            .sortedByDescending { it.createtime }.page(call).map { captureJson(it, call["uid"]) })
    }
    route("api/capture/details") { call ->
        store.captures.firstOrNull { it.id == call["id"] }?.let { ok(captureJson(it, call["uid"])) } ?: fail(1, "攻略不存在")
    }
    route("api/capture/pay") { call ->
        val capture = store.captures.firstOrNull { it.id == call["id"] }
        val user = data.account.byUid(call["uid"])
        when {
            capture == null -> fail(1, "攻略不存在")
            user == null -> fail(1, "请先登录")
            capture.integral == 0 || user.uid in capture.paidBy -> ok(captureJson(capture, user.uid))
            user.integral < capture.integral -> fail(2, "积分不足")
            else -> {
                user.integral -= capture.integral
                capture.paidBy.add(user.uid)
                ok(captureJson(capture, user.uid))
            }
        }
    }
    route("api/capture/comments") { call ->
        val list = store.comments.filter { it.rid == call["rid"] }
        ok((if (call["order"] == "reply_count") list.sortedByDescending { it.replys.size } else list.sortedByDescending { it.createtime })
            .page(call).map { commentJson(it) })
    }
    route("api/capture/comment") { call -> postComment(call, call["rid"]) }
    route("api/capture/replies") { call -> commentReplies(call) }
    route("api/capture/release") { call ->
        when {
            data.account.byUid(call["uid"]) == null -> fail(1, "请先登录")
            call["title"].isBlank() || call["content"].isBlank() -> fail(1, "标题和内容不能为空")
            store.game(call["app_id"]) == null -> fail(1, "请选择应用")
            else -> {
                store.captures.add(CaptureStore.Capture("${store.captures.size + 1}", call["uid"], call["app_id"],
                    call["title"], call["content"], store.now, 0, 0))
                ok()
            }
        }
    }
    route("api/capture/audit_list") { call ->
        ok(store.captures.filter { it.status == call.int("status") && it.title.contains(call["title"]) }
            .sortedByDescending { it.createtime }.page(call).map { auditJson(it) })
    }
    route("api/capture/audit") { call ->
        val capture = store.captures.firstOrNull { it.id == call["id"] }
        if (capture == null || call.int("check") !in 1..2) fail(1, "参数错误")
        else ok().also { capture.status = call.int("check") }
    }
    route("api/capture/audit_integral") { call ->
        val capture = store.captures.firstOrNull { it.id == call["id"] }
        val integral = call["integral"].toIntOrNull()
        if (capture == null || integral == null || integral < 0) fail(1, "积分格式错误")
        else ok().also { capture.integral = integral }
    }
    route("api/active/replies") { call -> commentReplies(call) }
    route("api/active/comment") { call -> postComment(call, call["active_id"].let { if (it.isEmpty()) "" else "a$it" }) }
    route("api/app/rank") { call -> ok(store.games.sortedByDescending { it.score }.page(call).map { store.gameJson(it, base) }) }
    route("api/app/search") { call ->
        ok(store.games.filter { call["keyword"].isNotBlank() && it.name.contains(call["keyword"].trim()) }.page(call)
            .map { store.gameJson(it, base) })
    }
    route("api/app/history") { call ->
        ok((store.history[call["uid"]] ?: emptyList<CaptureStore.Look>()).page(call)
            .map { store.gameJson(store.game(it.app_id), base) + ("look_id" to it.look_id) })
    }
    route("api/app/history_remove") { call ->
        if (store.history[call["uid"]]?.removeAll { it.look_id == call["look_id"] } == true) ok() else fail(1, "记录不存在")
    }
    route("api/app/collects") { call ->
        ok((store.collects[call["uid"]] ?: emptyList<String>()).mapNotNull { store.game(it) }
            .map { store.gameJson(it, base) - "introduction" })
    }
    route("api/user/home") { call ->
        val user = data.account.byUid(call["home_uid"])
        if (user == null) fail(1, "用户不存在") else ok(mapOf("user" to data.account.json(user, base) - "token"))
    }
}
