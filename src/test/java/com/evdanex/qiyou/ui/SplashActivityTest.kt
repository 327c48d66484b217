/*
 * Runs the splash flow against BackendStub with different version and switch replies, then checks
 * the saved host, the ad switch and the notice. Each test starts from TestApp.reset and changes
 * the backend's data, failing paths or down hosts. Every test then starts the app through to
 * MainActivity except the forced-update case, which holds the app on the splash screen.
 */
package com.evdanex.qiyou.ui

import android.widget.TextView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.evdanex.qiyou.util.UserMgr
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val backend get() = TestApp.backend

    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun startReachesMainWithHostSwitchesAndNotice() {
        val main = TestApp.start()
        assertFalse(main.isFinishing)
        assertEquals(backend.base + "a/", UserMgr.getHost())
        assertTrue(UserMgr.isShowAd())
        assertEquals("欢迎来到奇游", UserMgr.getNoticeInfo()!!.content)
        assertEquals("7", UserMgr.getNoticeInfo()!!.id)
    }

    @Test
    fun forcedUpdateDialogOpensTheDownloadLink() {
        backend.data.version["bb"] = "open"
        // The reply carries a literal backslash and n; the dialog shows them as a real line break,
        // as checked below.
        backend.data.version["newcontent"] = "修复问题\\n提升速度"
        backend.data.version["download"] = backend.base + "qiyou.apk"
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        TestApp.waitUntil("the update dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("修复问题\n提升速度", dialog.findViewById<TextView>(R.id.up_desc).text.toString())
        dialog.findViewById<TextView>(R.id.btn_commit).performClick()
        val web = TestApp.nextStarted()!!
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals(backend.base + "qiyou.apk", web.getStringExtra("url"))
        // 更新框显示时不再继续启动
        TestApp.waitUntil { true }
        assertNull(TestApp.nextStarted())
        assertFalse(splash.isFinishing)
        // 不更新就退出，不停在启动页
        dialog.findViewById<TextView>(R.id.btn_cancel).performClick()
        assertTrue(splash.isFinishing)
    }

    @Test
    fun versionCallFailingReadsHostFromBackupPage() {
        backend.failingPaths.add("api/version")
        TestApp.start()
        assertEquals(backend.base + "a/", UserMgr.getHost())
    }

    @Test
    fun versionCallAndBackupPageFailingKeepTheSavedHost() {
        backend.failingPaths.addAll(listOf("api/version", "host.html"))
        TestApp.start()
        // Neither source yields a host, so UserMgr keeps the bare base it already held, and the ad
        // switch still reads true.
        assertEquals(backend.base, UserMgr.getHost())
        assertTrue(UserMgr.isShowAd())
    }

    @Test
    fun versionWithoutHostsKeepsTheSavedHost() {
        // Blank host fields act like a missing reply: the saved host stays.
        listOf("user_api", "user_api1", "user_api2").forEach { backend.data.version[it] = "" }
        TestApp.start()
        assertEquals(backend.base, UserMgr.getHost())
    }

    @Test
    fun switchesCallFailingMovesToNextHost() {
        // Marking host a as down fails the switches call made there, and the flow moves on to the
        // b/ host.
        backend.downHosts.add("a")
        TestApp.start()
        assertEquals(backend.base + "b/", UserMgr.getHost())
        assertTrue(UserMgr.isShowAd())
    }
}
