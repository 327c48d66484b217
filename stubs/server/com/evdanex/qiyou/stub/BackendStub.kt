package com.evdanex.qiyou.stub

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/**
 * Stand-in for the app's own backend, which can't be had: an in-memory HTTP server on this
 * machine (loopback, a free port). Each ApiServer call has a route doing the real work from its
 * inputs over [StubData]; replies are the ResultEntity JSON the app parses (code 0 with data, or
 * another code with msg). The app is pointed here by the setting `qiyou.api` (see [start]).
 *
 * Paths may start with a host name ("a", "b", "c"): the version reply hands the app these three
 * hosts, RC4-encrypted, and a test may take one down ([downHosts]) to see the app move on.
 * Routes under "stub/" exist only here: they let a test do what a phone or a payment would.
 */
class BackendStub {
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val routes = HashMap<String, (Call) -> Any>()
    private val gson = Gson()

    /** 接口地址，例如 http://127.0.0.1:40123/ */
    val base: String get() = "http://127.0.0.1:${server.address.port}/"

    val hosts = listOf("a", "b", "c")

    /** hosts answering every call with HTTP 500 */
    val downHosts: MutableSet<String> = HashSet()

    /** paths (without host) answering with HTTP 500 */
    val failingPaths: MutableSet<String> = HashSet()

    /** paths (without host) that do their work, then answer with HTTP 500: a reply lost on the way */
    val lostReplies: MutableSet<String> = HashSet()

    var data = StubData()

    /** a request: its path (without host), its host, and its query, form and multipart values */
    class Call(val path: String, val host: String?, val params: Map<String, String>, val files: Map<String, ByteArray>) {
        operator fun get(key: String): String = params[key] ?: ""
        fun int(key: String, default: Int = 0): Int = params[key]?.toIntOrNull() ?: default
    }

    /** a reply sent as it is, not as JSON */
    class Raw(val contentType: String, val body: String)

    fun route(path: String, handler: (Call) -> Any) {
        routes[path] = handler
    }

    fun ok(data: Any = emptyMap<String, Any>()): Map<String, Any> = mapOf("code" to 0, "msg" to "success", "data" to data)

    fun fail(code: Int, msg: String): Map<String, Any> = mapOf("code" to code, "msg" to msg)

    /** back to the seeded state, every host up */
    fun reset() {
        data = StubData()
        downHosts.clear()
        failingPaths.clear()
        lostReplies.clear()
    }

    fun start(): BackendStub {
        startRoutes()
        accountRoutes()
        homeRoutes()
        integralRoutes()
        gameRoutes()
        lotteryRoutes()
        aiRoutes()
        captureRoutes()
        uploadRoutes()
        messageRoutes()
        server.executor = Executors.newFixedThreadPool(4)
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        try {
            var path = exchange.requestURI.path.trimStart('/')
            val host = hosts.firstOrNull { path.startsWith("$it/") }
            if (host != null) path = path.substring(host.length + 1)
            val handler = routes[path]
            if (host in downHosts || path in failingPaths || handler == null) {
                send(exchange, if (handler == null) 404 else 500, "text/plain", "unavailable")
                return
            }
            val body = exchange.requestBody.readBytes()
            val params = HashMap<String, String>()
            val files = HashMap<String, ByteArray>()
            parseForm(exchange.requestURI.rawQuery, params)
            val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
            if (type.startsWith("multipart/form-data")) {
                Multipart.parse(body, type.substringAfter("boundary=").trim('"'), params, files)
            } else {
                parseForm(String(body, Charsets.UTF_8), params)
            }
            val token = exchange.requestHeaders.getFirst("token")
            val reply = synchronized(this) {
                if (!token.isNullOrEmpty() && data.account.byToken(token) == null) loginExpired()
                else handler(Call(path, host, params, files))
            }
            if (path in lostReplies) send(exchange, 500, "text/plain", "unavailable")
            else if (reply is Raw) send(exchange, 200, reply.contentType, reply.body)
            else send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply))
        } catch (e: Exception) {
            e.printStackTrace()
            send(exchange, 500, "text/plain", e.toString())
        }
    }

    private fun parseForm(text: String?, into: MutableMap<String, String>) {
        if (text.isNullOrEmpty()) return
        text.split('&').filter { it.isNotEmpty() }.forEach {
            val key = URLDecoder.decode(it.substringBefore('='), "UTF-8")
            into[key] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, body: String) {
        val bytes = body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** one stand-in for the whole run; the app reads its address from the setting qiyou.api */
        @JvmStatic
        val instance: BackendStub by lazy {
            BackendStub().start().also { System.setProperty("qiyou.api", it.base) }
        }
    }
}
