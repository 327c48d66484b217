/*
 * Sends a wish with one picture from the 我的 page. Empty content is refused first. Then the text,
 * the game type and a picture are filled in, and the submit finishes the screen. The stored wish
 * is checked for user, type, content and uploaded picture bytes, and the app's log shows that the
 * picture upload reported progress up to completion.
 */
package com.evdanex.qiyou.ui.wishing

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.evdanex.qiyou.ui.upload.UploadFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WishingBottleActivityTest {
    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun wishWithPictureReachesTheStandIn() {
        val screen = UploadFlow.openFromMine(R.id.tv_mine_wishing, WishingBottleActivity::class.java)
        val submit = screen.findViewById<View>(R.id.tv_right)
        submit.performClick()
        // Empty content is refused at once, before anything is sent.
        assertEquals("还没输入内容呢", ShadowToast.getTextOfLatestToast())

        screen.findViewById<EditText>(R.id.et_content).setText("求一个开荒用的游戏号")
        // The game choice is stored as type 2.
        screen.findViewById<View>(R.id.rb_game).performClick()
        UploadFlow.row(screen.findViewById<RecyclerView>(R.id.recycler_image), 0).performClick()
        UploadFlow.pick(screen, UploadFlow.file("wish.png", 40000))
        submit.performClick()
        TestApp.waitUntil("the wish") { screen.isFinishing }
        assertEquals("许愿成功", ShadowToast.getTextOfLatestToast())
        val wish = TestApp.backend.data.upload.wishes.single()
        // 1001 is the uid of the account that UploadFlow logs in with by default.
        assertEquals(listOf("1001", "2", "求一个开荒用的游戏号"), listOf(wish.uid, wish.type.toString(), wish.content))
        assertTrue(TestApp.backend.data.upload.files[wish.pics.single()]!!.isNotEmpty())
        // the picture went out through ProgressRequestBody, which reported its percent while it was sent
        val sent = ShadowLog.getLogsForTag("QiYou").map { it.msg }.filter { it.startsWith("上传图片") }
        // The last progress line for the picture must end at 100%, so the reports went all the way
        // to completion.
        assertTrue(sent.toString(), sent.last().endsWith(" 100%"))
    }
}
