package com.evdanex.qiyou.stub

import java.security.MessageDigest

/**
 * Uploads: APKs sent in blocks and joined again, images, the uploaded apps
 * (each in review, approved or rejected) and wishes.
 */
class UploadStore {
    class App(
        val id: String, val uid: String, val name: String, val pkg: String, val version: String, val desc: String,
        val down_url: String, val icon: String, val pics: String, val size: String,
        var status: Int = 0, var check_reason: String = "", var app_id: String = ""
    )

    class Wish(val uid: String, val type: Int, val content: String, val pics: List<String>)

    private var ids = 100
    fun nextId() = (++ids).toString()

    val apps = mutableListOf(
        App("11", "1001", "江南百景图", "com.jiangnan.town", "2.1.0", "古风经营", "", "", "", "35651584", 1, app_id = "118"),
        App("12", "1001", "元气骑士", "com.soul.knight", "1.4.2", "地牢射击", "", "", "", "125829120", 1, app_id = "124"),
        App("13", "1001", "消消乐园", "com.match.park", "3.0.0", "三消休闲", "", "", "", "52428800", 2, "安装包无法安装"),
        App("14", "1001", "赛车狂飙", "com.race.rush", "1.0.1", "竞速", "", "", "", "94371840", 2, "截图与应用不符"),
        App("15", "1001", "古剑奇谭", "com.gujian.rpg", "1.2.0", "仙侠角色扮演", "", "", "", "838860800", 0),
        App("16", "1002", "欢乐斗地主", "com.happy.poker", "5.6.0", "棋牌", "", "", "", "73400320", 1, app_id = "123")
    )

    /** blocks of the upload in progress, by file_session */
    val blocks = HashMap<String, HashMap<Int, ByteArray>>()

    /** joined files and uploaded images by their URL */
    val files = HashMap<String, ByteArray>()
    val wishes = mutableListOf<Wish>()
}

private fun md5(bytes: ByteArray): String = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02X".format(it) }

private val BackendStub.upload get() = data.upload

fun BackendStub.uploadRoutes() {
    route("api/upload/url") { ok(mapOf("upload_url" to base + "api/upload/block")) }
    route("api/upload/block") { call ->
        val total = call.int("total_blob_num")
        val file = call.files["file"]
        if (file == null || total <= 0) return@route fail(1, "参数错误")
        val blocks = upload.blocks.getOrPut(call["file_session"]) { HashMap() }
        blocks[call.int("blob_num")] = file
        if (blocks.size < total) return@route ok()
        upload.blocks.remove(call["file_session"])
        val joined = (0 until total).map { blocks[it] ?: ByteArray(0) }.reduce { a, b -> a + b }
        if (joined.size.toString() != call["size"] || !md5(joined).equals(call["file_md5"], true)) {
            fail(1, "文件校验失败")
        } else {
            val url = base + "apk/" + upload.nextId() + "/" + call["file_name"]
            upload.files[url] = joined
            ok(mapOf("file_path" to url))
        }
    }
    route("api/upload/image") { call ->
        val file = call.files["file"]
        if (data.account.byUid(call["uid"]) == null) fail(1, "请先登录")
        else if (file == null || file.isEmpty()) fail(1, "请选择图片")
        else ok(mapOf("url" to (base + "img/upload/" + upload.nextId() + ".jpg").also { upload.files[it] = file }))
    }
    route("api/upload/app") { call ->
        val missing = listOf("name", "package", "version", "desc", "down_url", "icon").firstOrNull { call[it].isBlank() }
        when {
            data.account.byUid(call["uid"]) == null -> fail(1, "请先登录")
            missing != null -> fail(1, "缺少参数 $missing")
            else -> ok().also {
                upload.apps.add(0, UploadStore.App(upload.nextId(), call["uid"], call["name"], call["package"], call["version"],
                    call["desc"], call["down_url"], call["icon"], call["pics"], (upload.files[call["down_url"]]?.size ?: 0).toString()))
            }
        }
    }
    route("api/upload/list") { call ->
        val size = call.int("pageSize", 20)
        ok(upload.apps.filter { it.uid == call["uid"] && it.status == call.int("status") }
            .drop((call.int("page", 1) - 1) * size).take(size)
            .map { mapOf("id" to it.id, "app_id" to it.app_id, "icon" to it.icon, "name" to it.name, "size" to it.size, "check_reason" to it.check_reason) })
    }
    route("api/upload/remove") { call ->
        if (upload.apps.removeIf { it.id == call["id"] && it.uid == call["uid"] }) ok() else fail(1, "记录不存在")
    }
    route("api/wish/make") { call ->
        when {
            data.account.byUid(call["uid"]) == null -> fail(1, "请先登录")
            call["content"].isBlank() -> fail(1, "还没输入内容呢")
            call.int("type", -1) !in 0..2 -> fail(1, "还没有选择愿望类型")
            else -> ok().also {
                upload.wishes.add(UploadStore.Wish(call["uid"], call.int("type"), call["content"], call["pics"].split(',').filter { it.isNotEmpty() }))
            }
        }
    }
}
