package com.evdanex.qiyou.stub

/**
 * Messages: system notices for everyone, and replies to a user's comments (game comments, type 5;
 * feed comments, type 6).
 */
class MessageStore {
    class Notice(val type: String, val title: String, val content: String)

    class Reply(
        val uid: String, val type: String, val value_id: String, val master_comment_id: String,
        val content: String, val master_content: String, val createtime_f: String, val fuid: String
    )

    /** 23 notices, newest first: one full page of 20 and a second page of 3 */
    val notices = MutableList(23) { i ->
        val n = 23 - i
        if (n % 5 == 0) Notice("11", "版本更新公告 第${n}期", "<p>第${n}期更新：</p><p>新增许愿瓶，<b>修复</b>已知问题。</p>")
        else Notice("1", "签到提醒 第${n}期", "今日签到可领取${n}积分")
    }

    /** replies to user 1002's game comment 1 on game 101 (GameStore) and to its comment c23 on activity 7 (CaptureStore) */
    val replies = mutableListOf(
        Reply("1002", "5", "101", "1", "同感，玩哭了", "剧情很感人，配乐一流", "12-01 10:20", "1003"),
        Reply("1002", "6", "7", "c23", "在任务页领取，第25条回复", "这次活动奖励怎么领？", "11-28 21:05", "1003"),
        Reply("1002", "5", "101", "1", "准备入坑", "剧情很感人，配乐一流", "11-20 08:45", "1001")
    )
}

private fun <T> BackendStub.pageOf(list: List<T>, call: BackendStub.Call): List<T> {
    val size = call.int("pageSize", 20)
    return list.drop((call.int("page", 1) - 1) * size).take(size)
}

fun BackendStub.messageRoutes() {
    route("api/message/system") { call ->
        if (data.account.byUid(call["uid"]) == null) fail(1, "请先登录") else ok(pageOf(data.message.notices, call))
    }
    route("api/message/user") { call ->
        if (data.account.byUid(call["uid"]) == null) return@route fail(1, "请先登录")
        ok(pageOf(data.message.replies.filter { it.uid == call["uid"] }, call).map {
            val from = data.account.byUid(it.fuid)!!
            mapOf("uid" to it.uid, "type" to it.type, "value_id" to it.value_id, "master_comment_id" to it.master_comment_id,
                "content" to it.content, "master_content" to it.master_content, "createtime_f" to it.createtime_f,
                "fuser" to mapOf("uid" to from.uid, "name" to from.name, "head" to base + "img/head${from.uid}.png", "sign" to from.sign))
        })
    }
}
