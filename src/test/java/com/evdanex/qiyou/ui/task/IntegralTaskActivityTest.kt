/*
 * Drives the integral task screen, reached through the low-integral dialog on the membership page.
 * It checks that each daily task's button does what its type says, and that download tasks reflect
 * packages that are installed or queued. openTasks returns the Robolectric controller, so a test
 * can pause and resume the screen to make it reload. Rewards are checked through
 * IntegralSteps.balance, which reads the backend account directly rather than the screen.
 */
package com.evdanex.qiyou.ui.task

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.evdanex.qiyou.ui.capture.clickInDialog
import com.evdanex.qiyou.ui.capture.row
import com.evdanex.qiyou.ui.capture.withText
import com.evdanex.qiyou.ui.details.GameDetailsActivity
import com.evdanex.qiyou.ui.integral.ClockInActivity
import com.evdanex.qiyou.ui.integral.InvitationCodeActivity
import com.evdanex.qiyou.ui.upload.UploadAppActivity
import com.evdanex.qiyou.ui.vip.IntegralSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class IntegralTaskActivityTest {
    @Before
    fun setUp() = TestApp.reset()

    /** 会员中心 -> 积分不足的提示 -> 积分任务 */
    private fun openTasks(): ActivityController<IntegralTaskActivity> {
        val vip = IntegralSteps.openVip().get()
        IntegralSteps.openTipsDialog(vip)
        clickInDialog("积分任务")
        val tasks = IntegralSteps.launched(IntegralTaskActivity::class.java)
        // The daily list must have all six rows before a test starts, because the button checks
        // below index rows 0 to 5.
        TestApp.waitUntil("the daily tasks") { daily(tasks).adapter?.itemCount == 6 }
        return tasks
    }

    /**
     * The type is reified so that `is T` can pick the first fragment of that type held by the task
     * screen.
     */
    private inline fun <reified T : Fragment> list(tasks: ActivityController<IntegralTaskActivity>): RecyclerView =
        tasks.get().supportFragmentManager.fragments.first { it is T }.requireView().findViewById(R.id.recycler)

    private fun daily(tasks: ActivityController<IntegralTaskActivity>) = list<TaskDailyFragment>(tasks)

    /** the action button of daily task [position] */
    private fun action(tasks: ActivityController<IntegralTaskActivity>, position: Int): TextView =
        daily(tasks).row(position).findViewById(R.id.tv_action)

    /**
     * Takes the next started intent. The double !! fails the test if nothing was started or the
     * intent has no component.
     */
    private fun started() = TestApp.nextStarted()!!.component!!.className

    @Test
    fun dailyTasksDoWhatTheirTypeSays() {
        val tasks = openTasks()
        val texts = TestApp.texts(tasks.get().window.decorView)
        // The message is the full text list, so a failure shows what the screen actually holds.
        assertTrue(texts.toString(), texts.containsAll(listOf("积分任务", "日常", "下载")))
        assertEquals(listOf("每日签到", "0/1", "+10", "签到"), TestApp.texts(daily(tasks).row(0)))
        assertEquals(listOf("签到", "观看", "分享", "邀请", "发布", "下载"), (0 until 6).map { action(tasks, it).text.toString() })

        // 看完激励视频（广告的替身报告奖励）后 lookVideoAd 记下积分
        action(tasks, 1).performClick()
        // The video task credits 5 integral, which is read from the backend account.
        TestApp.waitUntil("the video reward") { IntegralSteps.balance() == 5 }
        // The row's count is awaited only after a pause and resume, so the list is expected to
        // reload on resume and then show 1/3.
        tasks.pause().resume()
        TestApp.waitUntil("the count") { TestApp.texts(daily(tasks).row(1)).contains("1/3") }

        // 分享到QQ（QQ的替身报告完成）后 shareQQGroup，列表重新加载
        action(tasks, 2).performClick()
        clickInDialog("QQ")
        // The share task finishes at once and its row switches to 明天继续. The balance becomes 5 + 10
        // = 15.
        TestApp.waitUntil("the shared task") { action(tasks, 2).text == "明天继续" }
        assertEquals(15, IntegralSteps.balance())
        // Clicking a task that is already done only shows a toast and credits nothing.
        action(tasks, 2).performClick()
        assertEquals("今日任务已完成，明天再来吧", ShadowToast.getTextOfLatestToast())

        action(tasks, 0).performClick()
        assertEquals(ClockInActivity::class.java.name, started())
        action(tasks, 3).performClick()
        assertEquals(InvitationCodeActivity::class.java.name, started())
        action(tasks, 4).performClick()
        assertEquals(UploadAppActivity::class.java.name, started())
        // The sign-in, invite and upload tasks each start their own screen while the task screen
        // stays open. Only the download task finishes it.
        assertFalse(tasks.get().isFinishing)
        action(tasks, 5).performClick()
        assertTrue(tasks.get().isFinishing)
    }

    @Test
    fun signInOncePerDay() {
        val tasks = openTasks()
        action(tasks, 0).performClick()
        val clockIn = TestApp.launched(ClockInActivity::class.java)
        val button = clockIn.findViewById<TextView>(R.id.tv_sign_in)
        button.performClick()
        // Signing in credits 10, so the balance goes from 0 to 10, and the button is disabled.
        TestApp.waitUntil("the reward") { IntegralSteps.dialogTextOrEmpty().contains("签到成功，获得10积分、5经验") }
        assertEquals("今日已签到", button.text.toString())
        assertFalse(button.isEnabled)
        assertEquals(10, IntegralSteps.balance())

        // 列表还没刷新时再签到一次：服务器拒绝
        action(tasks, 0).performClick()
        val again = TestApp.launched(ClockInActivity::class.java)
        again.findViewById<View>(R.id.tv_sign_in).performClick()
        // The second sign-in is refused by the backend with a toast, and the balance stays at 10.
        TestApp.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "今天已经签到过了" }
        assertEquals(10, IntegralSteps.balance())
        tasks.pause().resume()
        // Once the screen reloads, the sign-in row shows it is done.
        TestApp.waitUntil("the done task") { action(tasks, 0).text == "明天继续" }
    }

    @Test
    fun downloadTasksShowLocalStatusAndClaimOnce() {
        val app = RuntimeEnvironment.getApplication()
        // 手机上装着 我的世界
        val pm = shadowOf(app.packageManager)
        // Installs a package in Robolectric's package manager, so the download task for that
        // package counts as installed.
        pm.installPackage(PackageInfo().apply {
            packageName = "com.qiyou.game.g104"
            applicationInfo = ApplicationInfo().apply { packageName = "com.qiyou.game.g104"; nonLocalizedLabel = "我的世界" }
        })
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.qiyou.game.g104")
        // Registers a launcher activity for the package, so the launch intent resolves and the row
        // can offer 打开.
        pm.addResolveInfoForIntent(launch, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.qiyou.game.g104"; name = "com.qiyou.game.g104.Main" }
        })
        val tasks = openTasks()
        tasks.get().findViewById<View>(R.id.magic_indicator).withText("下载").performClick()
        // The download tab is page 1 of the view pager.
        assertEquals(1, tasks.get().findViewById<ViewPager>(R.id.view_pager).currentItem)
        val list = list<TaskDownloadFragment>(tasks)
        TestApp.waitUntil("the download tasks") { list.adapter?.itemCount == 3 }
        fun action(position: Int) = list.row(position).findViewById<TextView>(R.id.tv_action)
        // The installed package's row shows its reward, a count of 0/3 and an open button.
        assertEquals(listOf("我的世界", "+30", "0/3", "打开"), TestApp.texts(list.row(0)))
        assertEquals("下载", action(1).text.toString())
        // 开心消消乐 在它的详情页加入下载队列：它的任务显示排队中
        list.row(1).performClick()
        val details = TestApp.launched(GameDetailsActivity::class.java)
        TestApp.waitUntil("the game") { details.findViewById<TextView>(R.id.tv_game_name).text == "开心消消乐" }
        details.findViewById<View>(R.id.tv_download).performClick()
        // Queuing the second game on its details page shows up on that task's row as 等待中. The
        // third row stays at 下载.
        TestApp.waitUntil("the queued status") { action(1).text == "等待中" }
        assertEquals("下载", action(2).text.toString())

        action(0).performClick()
        // Opening the installed package starts that package's launcher intent.
        assertEquals("com.qiyou.game.g104", TestApp.nextStarted()!!.component!!.packageName)
        TestApp.waitUntil("the claim") { action(0).text == "领取" }
        action(0).performClick()
        // The claim credits 10, raises the count to 1/3 and marks the row done for the day.
        TestApp.waitUntil("the reward") { IntegralSteps.dialogTextOrEmpty().contains("已领取成功10积分") }
        assertEquals(10, IntegralSteps.balance())
        assertEquals(listOf("我的世界", "+30", "1/3", "明天继续"), TestApp.texts(list.row(0)))
        // A second claim is refused with a toast, and the balance stays at 10.
        action(0).performClick()
        assertEquals("今日任务已完成，明天再来吧", ShadowToast.getTextOfLatestToast())
        assertEquals(10, IntegralSteps.balance())
    }
}
