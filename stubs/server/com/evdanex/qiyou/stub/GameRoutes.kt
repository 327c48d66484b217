package com.evdanex.qiyou.stub

/**
 * Games: the daily new list, games of a tag, topics, a game's details (opening one while logged in
 * adds it to the user's browsing history), its comments and their replies.
 */
class GameStore {
    class Game(
        val id: String, val name: String, val size: Long, val score: String, val introduction: String,
        val labels: List<String>, val zip: Boolean = false
    )

    class Reply(val uid: String, val content: String, val createtime: Long, val phone_type: String)

    class Comment(
        val id: String, val uid: String, val app_id: String, val content: String, val createtime: Long,
        val phone_type: String, val score: String, val replys: MutableList<Reply> = mutableListOf()
    )

    /** one entry of a user's browsing history, newest first in [history] */
    class Look(val look_id: String, val uid: String, val app_id: String, val time: Long)

    val labels = linkedMapOf("1" to "角色扮演", "2" to "动作冒险", "3" to "策略经营", "4" to "休闲益智")

    private val names = listOf(
        "仙剑奇缘", "江湖风云录", "星海征途", "三国群英传", "梦幻西游记", "神雕侠侣", "王者荣光", "植物防线",
        "消消乐园", "赛车狂飙", "像素农场", "龙之谷传说", "天天酷跑", "军团战争", "魔塔", "棋魂",
        "海岛大亨", "机甲风暴", "古剑传奇", "忍者必须死", "开心斗地主", "城市建造师", "末日求生", "宝石迷阵",
        "问道长生", "街机三国"
    )

    val games = names.mapIndexed { i, name ->
        val id = (i + 1).toString()
        Game(id, name, 20_000_000L + i * 3_500_000L, String.format("%.1f", 6.0 + (i % 8) * 0.5),
            "《$name》是一款好玩的游戏，画面精美，玩法丰富。", listOf(((i % 4) + 1).toString()), zip = name == "街机三国")
    }

    /** topics: id, name and the ids of their apps */
    val topics = listOf(
        Triple("1", "仙侠合集", listOf("1", "5", "6", "12", "19", "25", "2", "20", "3", "11", "26")),
        Triple("2", "休闲时光", listOf("8", "9", "16", "21", "24"))
    )

    private val now = System.currentTimeMillis() / 1000

    val comments = mutableListOf(
        Comment("1", "1002", "1", "剧情很感人，配乐一流", now - 7200, "Xiaomi MI 9", "5.0",
            mutableListOf(Reply("1003", "同感，玩哭了", now - 3600, "HUAWEI P30"), Reply("1001", "准备入坑", now - 600, ""))),
        Comment("2", "1003", "1", "战斗系统有点难，多练练就好", now - 86400, "", "4.0"),
        Comment("3", "1001", "1", "还不错", now - 172800, "OPPO R17", "0"),
        Comment("4", "1002", "2", "江湖味十足", now - 3000, "vivo X27", "4.5")
    )

    val history = mutableListOf<Look>()
    private var ids = 100

    fun nextId() = (++ids).toString()

    fun game(id: String) = games.firstOrNull { it.id == id }
}

private fun <T> List<T>.page(call: BackendStub.Call): List<T> {
    val size = call.int("pageSize", 20)
    return drop((call.int("page", 1) - 1) * size).take(size)
}

private fun BackendStub.app(g: GameStore.Game) = mapOf(
    "id" to g.id, "name" to g.name, "icon" to base + "img/app${g.id}.png", "size" to g.size.toString(),
    "score" to g.score, "introduction" to g.introduction
)

private fun BackendStub.user(uid: String): Map<String, Any> {
    val u = data.account.byUid(uid) ?: return mapOf("uid" to uid)
    return mapOf("uid" to u.uid, "name" to u.name, "head" to base + "img/head${u.uid}.png", "is_member" to u.is_member)
}

private fun BackendStub.comment(c: GameStore.Comment, replies: List<GameStore.Reply> = c.replys) = mapOf(
    "id" to c.id, "uid" to c.uid, "user" to user(c.uid), "content" to c.content, "createtime" to c.createtime.toString(),
    "phone_type" to c.phone_type, "score" to c.score, "app" to app(data.game.game(c.app_id)!!),
    "replys" to replies.map {
        val u = user(it.uid)
        mapOf("user" to u, "reply_name" to (u["name"] ?: ""), "content" to it.content,
            "createtime" to it.createtime.toString(), "phone_type" to it.phone_type)
    }
)

fun BackendStub.gameRoutes() {
    val store = { data.game }
    route("api/app/new") { call -> ok(store().games.reversed().page(call).map { app(it) }) }
    route("api/app/label") { call ->
        ok(store().games.filter { call["label_id"] in it.labels }.page(call).map { app(it) })
    }
    route("api/app/topic") { call ->
        val topic = store().topics.firstOrNull { it.first == call["id"] } ?: return@route fail(1, "专题不存在")
        ok(mapOf("apps" to topic.third.map { app(store().game(it)!!) }))
    }
    route("api/app/details") { call ->
        val game = store().game(call["id"]) ?: return@route fail(1, "游戏不存在")
        if (data.account.byUid(call["uid"]) != null) {
            store().history.removeAll { it.uid == call["uid"] && it.app_id == game.id }
            store().history.add(0, GameStore.Look(store().nextId(), call["uid"], game.id, System.currentTimeMillis() / 1000))
        }
        ok(app(game) + mapOf(
            "down_url" to base + "download/app${game.id}." + (if (game.zip) "zip" else "apk"),
            "package_name" to "com.qiyou.game${game.id}", "version" to "1.0.${game.id}",
            "labels" to game.labels.map { mapOf("id" to it, "name" to store().labels[it]) }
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
            store().game(call["app_id"]) == null -> fail(1, "游戏不存在")
            else -> {
                store().comments.add(GameStore.Comment(store().nextId(), call["uid"], call["app_id"], call["content"],
                    System.currentTimeMillis() / 1000, call["phone_type"], call["score"].ifEmpty { "0" }))
                ok()
            }
        }
    }
}
