package com.evdanex.qiyou.stub

/**
 * Home, feed and rank: the user leaderboard, the feed (活动) with each user's read state and the
 * comments under each entry, the video list and its once-a-day fee.
 */
class HomeStore {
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
