package com.evdanex.qiyou.stub

/**
 * Games (the catalogue of [CaptureStore]): the daily new list, games of a tag, topics, a game's details
 * (opening one while logged in adds it to the user's browsing history), its comments and their replies.
 */
class GameStore {
    class Reply(val uid: String, val content: String, val createtime: Long, val phone_type: String)

    class Comment(
        val id: String, val uid: String, val app_id: String, val content: String, val createtime: Long,
        val phone_type: String, val score: String, val replys: MutableList<Reply> = mutableListOf()
    )

    /** tags: the game at index i of the catalogue has tag (i % 4) + 1 */
    val labels = linkedMapOf("1" to "角色扮演", "2" to "动作冒险", "3" to "策略经营", "4" to "休闲益智")

    /** topics: id, name and the ids of their apps */
    val topics = listOf(
        Triple("1", "热门合集", listOf("101", "105", "109", "113", "117", "121", "102", "106", "110", "114", "118")),
        Triple("2", "休闲时光", listOf("114", "122", "123", "104", "106"))
    )

    private val now = System.currentTimeMillis() / 1000

    val comments = mutableListOf(
        Comment("1", "1002", "101", "剧情很感人，配乐一流", now - 7200, "Xiaomi MI 9", "5.0",
            mutableListOf(Reply("1003", "同感，玩哭了", now - 3600, "HUAWEI P30"), Reply("1001", "准备入坑", now - 600, ""))),
        Comment("2", "1003", "101", "战斗系统有点难，多练练就好", now - 86400, "", "4.0"),
        Comment("3", "1001", "101", "还不错", now - 172800, "OPPO R17", "0"),
        Comment("4", "1002", "102", "节奏很快，适合碎片时间", now - 3000, "vivo X27", "4.5")
    )

    private var ids = 100

    fun nextId() = (++ids).toString()
}

private fun <T> List<T>.page(call: BackendStub.Call): List<T> {
    val size = call.int("pageSize", 20)
    return drop((call.int("page", 1) - 1) * size).take(size)
}

/** the game catalogue is the guides' one */
private val BackendStub.games get() = data.capture.games

private fun BackendStub.game(id: String) = data.capture.game(id)

private fun BackendStub.app(g: CaptureStore.Game) = data.capture.gameJson(g, base)

private fun BackendStub.labels(g: CaptureStore.Game) = listOf(((games.indexOf(g) % 4) + 1).toString())

private fun BackendStub.user(uid: String): Map<String, Any> {
    val u = data.account.byUid(uid) ?: return mapOf("uid" to uid)
    return mapOf("uid" to u.uid, "name" to u.name, "head" to base + "img/head${u.uid}.png", "is_member" to u.is_member)
}

private fun BackendStub.comment(c: GameStore.Comment, replies: List<GameStore.Reply> = c.replys) = mapOf(
    "id" to c.id, "uid" to c.uid, "user" to user(c.uid), "content" to c.content, "createtime" to c.createtime.toString(),
    "phone_type" to c.phone_type, "score" to c.score, "app" to app(game(c.app_id)!!),
    "replys" to replies.map {
        val u = user(it.uid)
        mapOf("user" to u, "reply_name" to (u["name"] ?: ""), "content" to it.content,
            "createtime" to it.createtime.toString(), "phone_type" to it.phone_type)
    }
)

fun BackendStub.gameRoutes() {
    val store = { data.game }
    route("api/app/new") { call -> ok(games.reversed().page(call).map { app(it) }) }
    route("api/app/label") { call ->
        ok(games.filter { call["label_id"] in labels(it) }.page(call).map { app(it) })
    }
    route("api/app/topic") { call ->
        val topic = store().topics.firstOrNull { it.first == call["id"] } ?: return@route fail(1, "专题不存在")
        ok(mapOf("apps" to topic.third.map { app(game(it)!!) }))
    }
    route("api/app/details") { call ->
        val game = game(call["id"]) ?: return@route fail(1, "游戏不存在")
        if (data.account.byUid(call["uid"]) != null) data.capture.look(call["uid"], game.id)
        ok(app(game) + mapOf(
            "down_url" to data.capture.downUrl(game, base),
            "package_name" to "com.qiyou.game${game.id}", "version" to "1.0.${game.id}",
            "labels" to labels(game).map { mapOf("id" to it, "name" to store().labels[it]) }
        ))
    }
    route("api/app/comments") { call ->
        ok(store().comments.filter { it.app_id == call["app_id"] }.sortedByDescending { it.createtime }.page(call).map { comment(it) })
    }
    route("api/app/comment_replies") { call ->
        val c = store().comments.firstOrNull { it.id == call["comment_id"] } ?: return@route fail(1, "评论不存在")
        ok(comment(c, c.replys.page(call)))
    }
    route("api/app/comment") { call ->
        when {
            data.account.byUid(call["uid"]) == null -> fail(102, "请先登录")
            call["content"].isBlank() -> fail(1, "评论内容不能为空")
            call["reply_id"].isNotEmpty() -> {
                val c = store().comments.firstOrNull { it.id == call["reply_id"] } ?: return@route fail(1, "评论不存在")
                c.replys.add(GameStore.Reply(call["uid"], call["content"], System.currentTimeMillis() / 1000, call["phone_type"]))
                ok()
            }
            game(call["app_id"]) == null -> fail(1, "游戏不存在")
            else -> {
                store().comments.add(GameStore.Comment(store().nextId(), call["uid"], call["app_id"], call["content"],
                    System.currentTimeMillis() / 1000, call["phone_type"], call["score"].ifEmpty { "0" }))
                ok()
            }
        }
    }
}
