/*
 * Opens WebActivity from a home banner, then checks the loaded URL, the title taken from the
 * WebView, and how payment-app links are handled. The banners are first cut to type 2, so the
 * single cover shown is a link banner.
 */
package com.evdanex.qiyou.ui

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.evdanex.qiyou.ui.main.HomeRecommendFragment
import com.evdanex.qiyou.ui.main.page
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun aLinkBannerOpensThePageWithItsTitleAndPaymentLinksGoToTheirApps() {
        TestApp.backend.data.home.banners.retainAll { it.type == "2" }
        val main = TestApp.start()
        val home = main.page<HomeRecommendFragment>()
        // The empty view hides once banner data is shown, which marks the home page as loaded.
        TestApp.waitUntil("the banner") { home.findViewById<View>(R.id.empty_view).visibility == View.GONE }
        home.findViewById<View>(R.id.iv_game_cover).performClick()
        val web = TestApp.launched(WebActivity::class.java)
        val view = web.findViewById<WebView>(R.id.web_view)
        val page = shadowOf(view)
        assertEquals(TestApp.backend.base + "page/anniversary.html", page.lastLoadedUrl)
        // 页面加载后 WebView 报出它的标题
        page.webChromeClient.onReceivedTitle(view, "周年庆")
        assertEquals("周年庆", web.findViewById<TextView>(R.id.tv_page_title).text.toString())

        for (link in listOf("alipays://platformapi/startapp?appId=20000067", "weixin://wap/pay?prepayid=wx1")) {
            // Returning true keeps the WebView from loading the link; the activity starts an
            // ACTION_VIEW intent with the same URI instead.
            assertTrue(page.webViewClient.shouldOverrideUrlLoading(view, link))
            val intent = TestApp.nextStarted()!!
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(link, intent.dataString)
        }
        // 手机上没有支付宝
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        page.webViewClient.shouldOverrideUrlLoading(view, "alipays://platformapi/startapp?appId=20000067")
        assertEquals("未检测到支付宝客户端，请安装后重试。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }
}
