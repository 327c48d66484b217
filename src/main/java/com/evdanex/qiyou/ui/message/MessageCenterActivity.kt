/*
 * Shows a two-tab screen, with system notices and user messages, using a MagicIndicator tab strip
 * above a ViewPager. initView builds the fragment list once. The navigator's titles and the
 * pager's adapter both read that same list. The strip is then linked to the pager, so a tap on a
 * title moves the pager and a swipe on the pager moves the strip.
 */
package com.evdanex.qiyou.ui.message

import android.content.Context
import androidx.core.content.ContextCompat
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.widget.IndicatorFragment
import com.evdanex.qiyou.widget.IndicatorViewPagerAdapter
import kotlinx.android.synthetic.main.activity_message_center.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * 消息中心：系统通知和用户消息两页
 */
class MessageCenterActivity : BaseCompatActivity() {

    override fun getRes(): Int = R.layout.activity_message_center

    override fun initView() {
        iv_back.setOnClickListener { finish() }
        tv_page_title.text = "消息中心"
        // The order of this list fixes both the tab title order and the page order, because the
        // navigator and the pager adapter read the same pages.
        val pages = listOf(IndicatorFragment("系统通知", SystemMessageFragment()), IndicatorFragment("用户消息", UserMessageFragment()))
        val navigator = CommonNavigator(this)
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = pages.size

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView =
                ColorTransitionPagerTitleView(context).apply {
                    text = pages[index].title
                    textSize = 16f
                    // The !! here lets the next line use context without another check; the title
                    // colour moves between grey and pink as the selection changes.
                    normalColor = ContextCompat.getColor(context!!, R.color.color_7c7c7c)
                    selectedColor = ContextCompat.getColor(context, R.color.color_main_pink)
                    // A tap on a title switches the pager to the page with the same index.
                    setOnClickListener { view_pager.currentItem = index }
                }

            override fun getIndicator(context: Context?): IPagerIndicator = LinePagerIndicator(context).apply {
                setColors(ContextCompat.getColor(context!!, R.color.color_main_pink))
            }
        }
        magic_indicator.navigator = navigator
        // ViewPagerHelper forwards the pager's scroll and selection events to the strip, so the
        // indicator follows swipes.
        ViewPagerHelper.bind(magic_indicator, view_pager)
        // The adapter is given the same navigator and page list; the lambda passed here ignores
        // both of its arguments and does nothing.
        view_pager.adapter = IndicatorViewPagerAdapter(supportFragmentManager, navigator) { _, _ -> }.apply { setData(pages) }
        // Marks the first tab selected at once, so the strip highlights page 0 before any page
        // change event arrives.
        magic_indicator.onPageSelected(0)
    }
}
