/*
 * Drives the game details screen end to end under Robolectric: each test resets TestApp, starts
 * the main screen, logs in and jumps to a game id, then reads the views and adapter data of the
 * activities that get launched. openGame waits until the game name is filled in, except for id
 * 999, whose name never fills. items waits for an exact adapter row count before it returns the
 * typed data, and clickRow lays the list out so that a view holder exists to click. The assertions
 * follow the data out to the backend store, the AppModel download queue, the comment thread and
 * the download manager.
 */
package com.evdanex.qiyou.ui.details

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.evdanex.qiyou.apps.AppModel
import com.evdanex.qiyou.entity.CaptureInfo
import com.evdanex.qiyou.entity.Comment
import com.evdanex.qiyou.entity.Reply
import com.evdanex.qiyou.room.entity.AppEntity
import com.evdanex.qiyou.ui.commnet.GameCommentDetailsActivity
import com.evdanex.qiyou.ui.download.DownloadManagerActivity
import com.evdanex.qiyou.util.JumpUtils
import com.evdanex.qiyou.widget.EmptyView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GameDetailsActivityTest {
    /**
     * Each test starts from a reset TestApp, so backend data, history and queued downloads left by
     * another test don't leak into this one.
     */
    @Before
    fun setUp() = TestApp.reset()

    /** the app started, a user logged in, the details page of game [id] opened as a list row opens it */
    private fun openGame(id: String): GameDetailsActivity {
        val main = TestApp.start()
        TestApp.login()
        // Uses the same jump a list row uses, so the intent the details page receives matches the
        // real entry path.
        JumpUtils.jumpToGameDetailsPage(main, id)
        // The wait also exits for id 999 with an empty name, because the unknown game never gets
        // one and would otherwise block the failure test.
        return TestApp.launched(GameDetailsActivity::class.java).also { page ->
            TestApp.waitUntil("the game") { page.findViewById<TextView>(R.id.tv_game_name).text.isNotEmpty() || id == "999" }
        }
    }

    /**
     * Waits for the exact count rather than for a non-empty list, since rows arrive asynchronously
     * and a partial list would make the later list comparisons flaky. The unchecked cast holds
     * only if T matches the adapter's item type.
     */
    private fun <T> RecyclerView.items(count: Int): List<T> {
        TestApp.waitUntil("$count rows") { (adapter as BaseQuickAdapter<*, *>).data.size == count }
        @Suppress("UNCHECKED_CAST")
        return (adapter as BaseQuickAdapter<T, *>).data
    }

    private fun RecyclerView.clickRow(position: Int) {
        // A RecyclerView that was never laid out has no view holders; measuring it and laying it
        // out into a 480 by 2000 box binds the top rows, so findViewHolderForAdapterPosition
        // returns non-null for them.
        measure(0, 0)
        layout(0, 0, 480, 2000)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun detailsShowTheGameItsCommentsAndQueueTheDownload() {
        val page = openGame("101")
        assertEquals("原神", page.findViewById<TextView>(R.id.tv_game_name).text)
        val texts = TestApp.texts(page.window.decorView)
        // containsAll ignores order and extra texts, so this check doesn't break when the layout
        // adds other labels.
        assertTrue(texts.containsAll(listOf("300.00M  评分9.5", "角色扮演", "评论", "攻略", "下载")))
        val comments = page.findViewById<RecyclerView>(R.id.recycler).items<Comment>(3)
        assertEquals(listOf("剧情很感人，配乐一流", "战斗系统有点难，多练练就好", "还不错"), comments.map { it.content })
        assertTrue(TestApp.texts(page.window.decorView).contains("查看全部 2 条回复"))
        // 打开过的游戏记入浏览记录
        assertEquals("101", TestApp.backend.data.capture.history.getValue("1001").first().app_id)
        // 攻略页：这个游戏的攻略
        page.findViewById<View>(R.id.tv_tab_capture).performClick()
        // Index 1 of the fragment list is taken as the guide tab after the click, which depends on
        // the order in which the page adds its fragments.
        val guides = page.supportFragmentManager.fragments[1].requireView().findViewById<RecyclerView>(R.id.recycler)
        assertEquals(listOf("原神新手入门攻略", "原神角色培养指南", "原神阵容搭配推荐"), guides.items<CaptureInfo>(3).map { it.title })

        page.findViewById<TextView>(R.id.tv_download).performClick()
        assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast())
        assertEquals("等待中", page.findViewById<TextView>(R.id.tv_download).text)
        // A new AppModel is used to observe the queue that the download click filled;
        // observeForever is used because the test has no lifecycle owner.
        val model = AppModel(page.application)
        var apps: List<AppEntity> = emptyList()
        model.liveList.observeForever { apps = it }
        TestApp.waitUntil("the queued app") { apps.isNotEmpty() }
        // Both the URL and the package name are expected to carry the game id 101.
        assertEquals(TestApp.backend.base + "download/app101.apk", apps.single().downloadUrl)
        assertEquals("com.qiyou.game101", apps.single().webPackage)
    }

    @Test
    fun unknownGameShowsTheLoadFailure() {
        val page = openGame("999")
        // The toast comes from the failed load, so the test waits for it instead of reading it at
        // once.
        TestApp.waitUntil("the failure") { ShadowToast.getTextOfLatestToast() == "游戏不存在" }
        assertTrue(TestApp.texts(page.findViewById<EmptyView>(R.id.empty_view)).contains("加载失败，点击重试"))
    }

    @Test
    fun commentThreadListsRepliesAndTakesAReply() {
        val page = openGame("101")
        // Waiting for 3 rows first means row 0 exists before clickRow binds it and clicks it.
        page.findViewById<RecyclerView>(R.id.recycler).apply { items<Comment>(3) }.clickRow(0)
        val thread = TestApp.launched(GameCommentDetailsActivity::class.java)
        assertEquals("评论详细", thread.findViewById<TextView>(R.id.tv_page_title).text)
        val replies = thread.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(listOf("同感，玩哭了", "准备入坑"), replies.items<Reply>(2).map { it.content })
        assertTrue(TestApp.texts(thread.window.decorView).containsAll(listOf("剧情很感人，配乐一流", "游侠", "Xiaomi MI 9")))

        // A reply made only of spaces is refused with a toast and adds no row; the later wait for
        // exactly 3 rows depends on that.
        thread.findViewById<TextView>(R.id.et_comment).text = "  "
        thread.findViewById<View>(R.id.iv_comment).performClick()
        assertEquals("还没输入内容呢", ShadowToast.getTextOfLatestToast())

        thread.findViewById<TextView>(R.id.et_comment).text = "我也在玩"
        thread.findViewById<View>(R.id.iv_comment).performClick()
        // 3 rows means the 2 loaded replies plus the new one appended at the end, and the new one
        // carries the logged-in user's name.
        val now = replies.items<Reply>(3)
        assertEquals("我也在玩", now.last().content)
        assertEquals("小奇", now.last().user.name)
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
        // After a successful send the input box is expected to be empty.
        assertEquals("", thread.findViewById<TextView>(R.id.et_comment).text.toString())
    }

    @Test
    fun downloadManagerShowsQueuedAppsWithTheirStatus() {
        val page = openGame("124")
        // 已装好的应用（下载任务里“打开”过的）
        AppModel(page.application).insertAppEntity(AppEntity().apply {
            name = "原神"; downloadUrl = "http://h/app101.apk"; isInstalled = 1; downloadProgress = 100; queueTimeInMill = 1
        })
        assertEquals("元气骑士", page.findViewById<TextView>(R.id.tv_game_name).text)
        val download = page.findViewById<TextView>(R.id.tv_download)
        // The first click queues game 124; the second click, on a game that is already queued,
        // opens the download manager instead.
        download.performClick()
        // 已在队列里：再点打开下载管理
        download.performClick()
        val manager = TestApp.launched(DownloadManagerActivity::class.java)
        val rows = manager.findViewById<RecyclerView>(R.id.recycler).items<AppEntity>(2)
        assertEquals(listOf("元气骑士", "原神"), rows.map { it.name })
        val texts = TestApp.texts(manager.window.decorView)
        // texts.toString() is the failure message, so a missing label shows every text that was
        // found.
        assertTrue(texts.toString(), texts.containsAll(listOf("下载管理", "元气骑士", "等待中", "原神", "打开")))
    }
}
