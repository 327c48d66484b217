/*
 * Holds the steps that the integral, membership and task tests share. They start the app into
 * 会员中心, read the backend account balance, call backend-only routes, and open the low-integral
 * dialog and read its text. launched keeps the ActivityController, unlike TestApp.launched, so
 * tests can pause and resume a screen.
 */
package com.evdanex.qiyou.ui.vip

import android.app.Activity
import android.content.Intent
import android.view.View
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import com.google.gson.Gson
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/** steps the integral, membership and task tests share */
object IntegralSteps {
    /** calls a stand-in-only route, as a payment page or a card shop would, and gives its data */
    @Suppress("UNCHECKED_CAST")
    fun stub(path: String): Map<String, Any?> =
        Gson().fromJson(URL(TestApp.backend.base + path).readText(), Map::class.java)["data"] as Map<String, Any?>

    /** the stand-in's balance of the seeded user 1001 */
    fun balance() = TestApp.backend.data.account.byUid("1001")!!.integral

    /** starts the app, logs in and opens 会员中心 on the 我的 page */
    fun openVip(): ActivityController<MyVipActivity> {
        val main = TestApp.start()
        TestApp.login()
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        main.findViewById<View>(R.id.tv_mine_vip).performClick()
        val vip = launched(MyVipActivity::class.java)
        // The empty view hides once membership data has loaded, so callers get a filled page.
        TestApp.waitUntil("membership data") { vip.get().findViewById<View>(R.id.empty_view).visibility == View.GONE }
        return vip
    }

    /** like TestApp.launched, keeping the controller so a test can take the screen through pause and resume */
    fun <T : Activity> launched(cls: Class<T>): ActivityController<T> {
        var intent: Intent? = null
        TestApp.waitUntil("${cls.simpleName} to start") {
            // Each poll takes one started intent. Intents for other classes are dropped, and an
            // earlier match is kept if the new one does not match.
            intent = TestApp.nextStarted()?.takeIf { it.component?.className == cls.name } ?: intent
            intent != null
        }
        // Builds the screen from the captured intent, with setup taking it to resumed, then lets
        // its queued work run.
        return Robolectric.buildActivity(cls, intent).setup().also { TestApp.waitUntil { true } }
    }

    /** on the membership page with too little integral: opening by integral brings the tips dialog */
    fun openTipsDialog(vip: MyVipActivity) {
        vip.findViewById<View>(R.id.tv_open).performClick()
        TestApp.waitUntil("the tips dialog") { dialogTextOrEmpty().contains("积分任务") }
    }

    /**
     * Throws if no dialog has been shown yet.
     */
    fun dialogText(): List<String> = TestApp.texts(ShadowDialog.getLatestDialog().window!!.decorView)

    fun dialogTextOrEmpty(): List<String> =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { TestApp.texts(it.window!!.decorView) } ?: emptyList()
}
