/*
 * Feeds ResultObserver parsed replies and thrown errors, then records which of its two callbacks
 * ran, alongside any toast Robolectric saw. The subclass calls super.error first, so the base
 * class's toast logic still runs. got keeps the calls in order across several observers within one
 * test.
 */
package com.evdanex.qiyou.http.retrofit

import com.evdanex.qiyou.http.result.ResultEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class ResultObserverTest {
    private val got = mutableListOf<String>()

    /**
     * autoTips goes to the base constructor; passing false checks that an error then shows no
     * toast.
     */
    private fun observer(autoTips: Boolean = true) = object : ResultObserver<Map<String, String>>(autoTips) {
        override fun success(t: Map<String, String>) {
            got.add("success ${t["name"]}")
        }

        override fun error(msg: String, code: Int) {
            super.error(msg, code)
            got.add("error $code $msg")
        }
    }

    /**
     * The TypeToken subclass keeps the full generic type, so Gson builds a Map for data instead of
     * losing it to erasure.
     */
    private fun reply(json: String): ResultEntity<Map<String, String>> =
        Gson().fromJson(json, object : TypeToken<ResultEntity<Map<String, String>>>() {}.type)

    @Test
    fun codeZeroWithDataSucceeds() {
        observer().onNext(reply("""{"code":0,"msg":"ok","data":{"name":"qiyou"}}"""))
        assertEquals(listOf("success qiyou"), got)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun otherCodesAndEmptyDataAreErrorsWithToast() {
        observer().onNext(reply("""{"code":2,"msg":"积分不足"}"""))
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast())
        // A zero code with null data still goes to error, carrying the reply's own msg and code.
        observer().onNext(reply("""{"code":0,"msg":"无数据","data":null}"""))
        assertEquals(listOf("error 2 积分不足", "error 0 无数据"), got)
    }

    @Test
    fun expiredLoginAndQuietObserversShowNoToast() {
        observer().onNext(reply("""{"code":102,"msg":"登录失效"}"""))
        observer(false).onNext(reply("""{"code":3,"msg":"失败"}"""))
        assertEquals(listOf("error 102 登录失效", "error 3 失败"), got)
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun thrownErrorIsCode1000AndNetworkFailureIsExplained() {
        observer().onError(IOException("Failed to connect to /127.0.0.1:9"))
        assertEquals(listOf("error 1000 Failed to connect to /127.0.0.1:9"), got)
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast())
    }
}
