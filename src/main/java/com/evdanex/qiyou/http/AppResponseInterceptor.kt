/*
 * Inspects each HTTP response without changing it. For code 200, or for an empty status message,
 * it reads a copy of the body and parses it as a ResultEntity. When the parsed state code is 102,
 * it triggers login-expired handling. The response is always returned untouched.
 */
package com.evdanex.qiyou.http

import com.google.gson.Gson
import com.evdanex.qiyou.http.result.ResultEntity
import com.evdanex.qiyou.util.LoginUtils
import java.io.IOException
import kotlin.text.Charsets
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer

/*
 description ： 响应公共拦截，登录过期时统一处理
 */
class AppResponseInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val responseResultEntity: ResultEntity<*>?
        if (response.code == 200 || response.message.isEmpty()) {
            val body = response.body
            val responseBodyString = getStringByResponseBody(body)
            // Bodies that are not JSON, or don't match the expected shape, yield null instead of
            // failing the request.
            responseResultEntity = try {
                Gson().fromJson(responseBodyString, ResultEntity::class.java)
            } catch (e: Exception) {
                null
            }
        } else {
            responseResultEntity = null
        }

        if (responseResultEntity?.state?.code == 102) {
            LoginUtils.loginExpired()
        }
        return response
    }

    @Throws(IOException::class)
    private fun getStringByResponseBody(body: ResponseBody?): String {
        val source = body?.source() ?: return ""
        // The whole body is buffered and a clone of it is read, so the original source is left
        // unconsumed for downstream readers.
        source.request(Long.MAX_VALUE)
        val buffer: Buffer? = source.buffer
        return if (buffer != null) {
            buffer.clone().readString(Charsets.UTF_8)
        } else {
            ""
        }
    }
}
