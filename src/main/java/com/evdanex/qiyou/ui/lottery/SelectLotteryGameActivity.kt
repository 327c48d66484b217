/*
 * Screen where the user picks a lottery type. One tile opens ApplicationLotteryActivity, the other
 * opens IntegralLotteryActivity, and the back icon finishes the screen.
 */
package com.evdanex.qiyou.ui.lottery

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.ui.lottery.app.ApplicationLotteryActivity
import com.evdanex.qiyou.util.UnitUtil

class SelectLotteryGameActivity:BaseCompatActivity() {
    override fun getRes(): Int {
        return R.layout.activity_select_lottery_game
    }

    override fun initView() {
        // With a translucent status bar the content starts underneath it. So the title bar gets a
        // top margin equal to the status bar height and a transparent background, and light mode
        // asks for dark status bar icons.
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        findViewById<View>(R.id.titleBar)?.setBackgroundColor(Color.TRANSPARENT)
        // If the title bar's params are not ConstraintLayout params, the safe cast gives null and
        // setMargins is skipped.
        val params = findViewById<View>(R.id.titleBar)?.layoutParams as? ConstraintLayout.LayoutParams
        params?.setMargins(0, UnitUtil.getStatusBarHeight(this), 0, 0)
        findViewById<View>(R.id.titleBar)?.layoutParams = params
        findViewById<View>(R.id.titleBar)?.setBackgroundColor(Color.TRANSPARENT)
        findViewById<TextView>(R.id.tv_page_title).text = ""
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<QMUILinearLayout>(R.id.layout_app_lottery).setOnClickListener {
            startActivity(Intent(this,ApplicationLotteryActivity::class.java))
        }
        findViewById<QMUILinearLayout>(R.id.layout_lucky_turntable).setOnClickListener {
            startActivity(Intent(this,IntegralLotteryActivity::class.java))
        }
    }
}
