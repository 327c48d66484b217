package com.evdanex.qiyou.stub

/**
 * Home, feed and rank: the banners, essence comments and game list of the 推荐 page (games from the
 * guides' catalogue), the apps users shared (咖友资源), the user leaderboard, the feed (活动) with each
 * user's read state and the comments under each entry, the video list and its once-a-day fee.
 */
class HomeStore {
    /** type "0" an app (ref: game id), "1" a topic (ref: topic id), "2" a web page (ref: path on the stand-in) */
    class Banner(val type: String, val title: String, val ref: String)

    /** a game of the catalogue shared by a user */
    class Shared(val app_id: String, val uid: String, val createtime: Long, val downloads: Int)

    /** a user on the leaderboard; uids 1001-1003 are the seeded accounts */
    class Player(val uid: String, val name: String, val sign: String, val down: Int)

    class Active(val id: String, val name: String, val createtime: Long)

    class Video(val id: Int, val name: String, val blurb: String, val type: Int, val is_ad: Int)

    val players = listOf(
        "小奇", "游侠", "咖友三号", "风清扬", "云中鹤", "白衣卿相", "逍遥子", "夜雨声烦", "一叶知秋", "踏雪寻梅",
        "沧海一粟", "星辰大海", "追风少年", "半夏微凉", "青衫客", "醉清风", "南风知我意", "北冥有鱼", "山河故人",
        "明月几时", "孤城暮雪", "长安故里", "听雨眠"
    ).mapIndexed { i, name -> Player((1001 + i).toString(), name, "排行第${i + 1}的咖友", 9000 - i * 370 + (i % 3) * 11) }
        .sortedByDescending { it.down }

    private val now = System.currentTimeMillis() / 1000

    val banners = mutableListOf(
        Banner("0", "本周精选：原神", "101"), Banner("1", "专题：热门合集", "1"), Banner("2", "周年庆活动开启", "page/anniversary.html")
    )

    /** all 24 games of the catalogue, shared by the seeded users at different times */
    val shared = (0 until 24).map { i ->
        Shared("${101 + i}", listOf("1001", "1002", "1003")[i % 3], now - ((i * 7 + 5) % 24) * 3600L, (i * 53 % 97) * 10 + 5)
    }

    /** newest first */
    val actives = listOf(
        "新游首发：仙剑奇缘今日开服", "周末双倍积分活动开启", "攻略征集：写攻略赢会员", "每日签到奖励升级", "咖友资源分享大赛",
        "春节限定礼包领取", "抽奖转盘上新", "评论有礼：说说你最爱的游戏", "许愿瓶功能上线", "新手指南：如何赚积分",
        "版本更新说明"
    ).mapIndexed { i, name -> Active((11 - i).toString(), name, now - i * 86400L) }

    /** ids of the entries each user has read */
    val read = HashMap<String, MutableSet<String>>()

    val videos = (1..12).map { i ->
        Video(i, "精彩视频$i", "第${i}个精彩片段", if (i % 4 == 0) 2 else 1, if (i == 3) 1 else 0)
    }

    /** uid -> the day (yyyy-MM-dd) the video fee was paid */
    val videoPaid = HashMap<String, String>()
}

private fun <T> List<T>.page(call: BackendStub.Call, defaultSize: Int = 20): List<T> {
    val size = call.int("pageSize", defaultSize)
    return drop((call.int("page", 1) - 1) * size).take(size)
}

fun BackendStub.homeRoutes() {
    val store = { data.home }
    val games = { data.capture.games }
    route("api/home/banner") { call ->
        ok(store().banners.page(call).mapIndexed { i, b ->
            val topic = data.game.topics.firstOrNull { b.type == "1" && it.first == b.ref }
            mapOf("type" to b.type, "title" to b.title, "pic" to base + "img/banner${i + 1}.png",
                "app" to data.capture.gameJson(data.capture.game(if (b.type == "0") b.ref else ""), base),
                "topic" to if (topic == null) emptyMap<String, String>()
                else mapOf("id" to topic.first, "name" to topic.second, "desc" to "${topic.third.size}款好游戏，一次玩个够"),
                "url" to if (b.type == "2") base + b.ref else "")
        })
    }
    route("page/anniversary.html") {
        BackendStub.Raw("text/html; charset=utf-8", "<html><head><title>周年庆</title></head><body><p>周年庆活动进行中</p></body></html>")
    }
    route("api/home/essence_comments") { call ->
        ok(data.game.comments.sortedByDescending { it.createtime }.page(call, 7).map { c ->
            val u = data.account.byUid(c.uid)!!
            mapOf("id" to c.id, "uid" to c.uid, "content" to c.content, "createtime" to c.createtime.toString(),
                "user" to mapOf("uid" to u.uid, "name" to u.name, "head" to base + "img/head${u.uid}.png"),
                "app" to data.capture.gameJson(data.capture.game(c.app_id), base))
        })
    }
    route("api/home/games") { call ->
        val shown = call["ids"].split(',').toSet()
        ok(games().filter { it.id !in shown }.take(call.int("pageSize", 10)).map { g ->
            val label = ((games().indexOf(g) % 4) + 1).toString()
            data.capture.gameJson(g, base) + mapOf("pic" to base + "img/cover${g.id}.png",
                "labels" to listOf(mapOf("id" to label, "name" to data.game.labels[label])))
        })
    }
    route("api/app/shared") { call ->
        val shared = when (call["order_type"]) {
            "0" -> store().shared.sortedByDescending { it.createtime }
            "2" -> store().shared.sortedByDescending { data.capture.game(it.app_id)!!.score.toDouble() }
            else -> store().shared.sortedByDescending { it.downloads }
        }
        ok(shared.page(call).map { data.capture.gameJson(data.capture.game(it.app_id), base) })
    }
    route("api/user/unread_count") { call ->
        val uid = call["uid"]
        if (data.account.byUid(uid) == null) return@route fail(1, "请先登录")
        ok(mapOf("count" to (data.message.replies.count { it.uid == uid } - (data.message.seenReplies[uid] ?: 0)).toString(),
            "notice_count" to (data.message.notices.size - (data.message.seenNotices[uid] ?: 0)).toString()))
    }
    route("api/user/rank") { call ->
        ok(store().players.page(call).map {
            mapOf("uid" to it.uid, "name" to it.name, "head" to base + "img/head${it.uid}.png", "sign" to it.sign,
                "integral_down_count" to it.down.toString())
        })
    }
    route("api/active/list") { call ->
        val read = store().read[call["uid"]] ?: emptySet<String>()
        ok(store().actives.page(call, 8).map {
            mapOf("id" to it.id, "name" to it.name, "pic" to base + "img/active${it.id}.png",
                "createtime" to it.createtime.toString(), "is_read" to if (it.id in read) 1 else 0)
        })
    }
    route("api/active/comments") { call ->
        if (data.account.byUid(call["uid"]) != null) store().read.getOrPut(call["uid"]) { HashSet() }.add(call["active_id"])
        ok(data.capture.comments.filter { it.rid == "a" + call["active_id"] }.page(call).map { commentJson(it) })
    }
    route("api.php/index/video_list") { call ->
        val shown = call["ids"].split(',').toSet()
        ok(store().videos.filter { it.id.toString() !in shown }.take(call.int("pageSize", 10)).map {
            mapOf("id" to it.id, "vod_id" to it.id, "vod_name" to it.name, "vod_blurb" to it.blurb,
                "vod_pic" to base + "img/video${it.id}.png", "vod_play_url" to listOf(base + "video/${it.id}.m3u8"),
                "type" to it.type, "is_ad" to it.is_ad)
        })
    }
    route("api/home/video_pay") { call ->
        val user = data.account.byUid(call["uid"]) ?: return@route fail(102, "请先登录")
        val fee = data.switches["dec_integral"].toString().toInt()
        val today = java.time.LocalDate.now().toString()
        when {
            store().videoPaid[user.uid] == today -> ok()
            user.integral < fee -> fail(2, "积分不足")
            else -> {
                user.integral -= fee
                store().videoPaid[user.uid] = today
                ok()
            }
        }
    }
}
