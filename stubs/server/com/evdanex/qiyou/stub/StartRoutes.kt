package com.evdanex.qiyou.stub

import com.google.gson.Gson

/**
 * What the start calls: the version info with this stand-in's hosts (RC4, key "123456"), the
 * backup host page, the app switches with the notice.
 */
fun BackendStub.startRoutes() {
    route("api/version") { versionInfo() }
    route("host.html") {
        val tag = "#qiyou#"
        BackendStub.Raw("text/html; charset=utf-8",
            "<html><body><p>$tag${RC4Cipher.encrypt(Gson().toJson(versionInfo()), "123456")}$tag</p></body></html>")
    }
    route("api/config/switch") { ok(data.switches) }
}

private fun BackendStub.versionInfo(): Map<String, Any> {
    val info = HashMap(data.version)
    listOf("user_api", "user_api1", "user_api2").forEachIndexed { i, key ->
        info.putIfAbsent(key, RC4Cipher.encrypt(base + hosts[i], "123456"))
    }
    return info
}
