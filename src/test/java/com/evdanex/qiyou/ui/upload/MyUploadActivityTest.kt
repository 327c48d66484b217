/*
 * Checks the my-uploads screen, which has one list per review status. Each list is found through
 * its fragment's "status" argument: 1 for 已通过, 2 for 未通过 and 0 for 审核中. tab waits until a title is
 * present in the indicator and clicks it in the same poll. A long press on an approved row deletes
 * it after confirmation, and the removal is checked both in the list and in the backend's stored
 * uploads.
 */
package com.evdanex.qiyou.ui.upload

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.evdanex.qiyou.ui.details.GameDetailsActivity
import net.lucode.hackware.magicindicator.MagicIndicator
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MyUploadActivityTest {
    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun tabsShowUploadsByStatusAndLongPressDeletes() {
        val screen = UploadFlow.openFromMine(R.id.tv_mine_my_upload, MyUploadActivity::class.java)
        fun list(status: Int) = screen.supportFragmentManager.fragments
            .first { it.arguments?.getInt("status") == status }.requireView().findViewById<RecyclerView>(R.id.recycler)
        fun tab(title: String) = TestApp.waitUntil("tab $title") {
            val titles = screen.findViewById<MagicIndicator>(R.id.magic_indicator)
            // Returns whether the title was found and clicks it only then, so waitUntil keeps
            // polling until the tab exists.
            TestApp.texts(titles).contains(title).also { if (it) titles.findViewWithText(title).performClick() }
        }

        val approved = list(1)
        TestApp.waitUntil("approved uploads") { (approved.adapter as MyUploadAdapter).data.size == 2 }
        assertEquals(listOf("江南百景图", "34.00M", "查看"), TestApp.texts(UploadFlow.row(approved, 0)))
        UploadFlow.row(approved, 0).findViewById<View>(R.id.tv_action).performClick()
        val game = TestApp.launched(GameDetailsActivity::class.java)
        TestApp.waitUntil("the game page") { game.findViewById<TextView>(R.id.tv_game_name).text == "江南百景图" }
        tab("未通过")
        // A rejected upload offers 编辑 and shows the rejection note as the row's last text.
        assertEquals(listOf("消消乐园", "50.00M", "编辑", "驳回说明：安装包无法安装"), TestApp.texts(UploadFlow.row(list(2), 0)))
        tab("审核中")
        assertEquals(listOf("古剑奇谭", "800.00M"), TestApp.texts(UploadFlow.row(list(0), 0)))

        tab("已通过")
        // A long press opens a confirmation dialog, and its positive button performs the delete.
        UploadFlow.row(approved, 1).performLongClick()
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestApp.waitUntil("the delete") { (approved.adapter as MyUploadAdapter).data.size == 1 }
        assertEquals("已删除", ShadowToast.getTextOfLatestToast())
        // Only ids 11 and 16 are still approved in the backend, so the delete reached storage, not
        // just the list.
        assertEquals(listOf("11", "16"), TestApp.backend.data.upload.apps.filter { it.status == 1 }.map { it.id })
    }
}

/**
 * FIND_VIEWS_WITH_TEXT collects descendants whose text contains the given text, ignoring case.
 * first() throws if none is found.
 */
private fun View.findViewWithText(text: String): View {
    val found = ArrayList<View>()
    findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    return found.first()
}
