/*
 * Shows the signed-in user's uploads on one screen, with a back button, a fixed title and three
 * swipeable tabs: approved, rejected and under review. Each tab is an IndicatorFragment that pairs
 * a title with a MyUploadFragment built for one status code. indicatorFragmentList is shared by
 * the tab strip's adapter, which reads its size and titles when it draws, and by the pager
 * adapter, which receives it in createFragment. initView builds the navigator first because
 * createFragment hands commonNavigator to the pager adapter, so the navigator must exist by then.
 */
package com.evdanex.qiyou.ui.upload

import android.content.Context
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.core.content.ContextCompat

import com.pass.util.DisplayUtil
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.widget.IndicatorFragment
import com.evdanex.qiyou.widget.IndicatorViewPagerAdapter

import kotlinx.android.synthetic.main.activity_my_upload.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class MyUploadActivity : BaseCompatActivity() {

    override fun getRes(): Int = R.layout.activity_my_upload

    override fun initView() {
        iv_back?.setOnClickListener {
            finish()
        }
        tv_page_title?.text = "我的上传"
        initMagicIndicator()
        createFragment()
    }

    /**
     * Holds the tab definitions in display order. The navigator adapter below reads it lazily, so
     * the titles come from whatever createFragment last put here.
     */
    private val indicatorFragmentList = mutableListOf<IndicatorFragment>()
    private var commonNavigator: CommonNavigator? = null

    private fun initMagicIndicator() {
        commonNavigator = CommonNavigator(this)
        commonNavigator?.isSkimOver = true
        commonNavigator?.adapter = object : CommonNavigatorAdapter() {

            // Tracks the list size, so the strip has as many titles as there are pages. An empty
            // list gives no titles.
            override fun getCount(): Int {
                return indicatorFragmentList.size
            }

            // The index is between 0 and getCount() - 1, so it always addresses an existing list
            // entry.
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView? {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.text = indicatorFragmentList[index].title
                colorTransitionPagerTitleView.setPadding(
                    DisplayUtil.dip2px(context, 12f), 0,
                    DisplayUtil.dip2px(context, 12f),
                    0
                )
                // The !! throws if the navigator passes a null context. The later getColor call
                // relies on this smart cast.
                colorTransitionPagerTitleView.normalColor =
                    ContextCompat.getColor(context!!, R.color.color_7c7c7c)
                colorTransitionPagerTitleView.selectedColor =
                    ContextCompat.getColor(context, R.color.color_main_pink)
                colorTransitionPagerTitleView.textSize = 18f
                // Tapping a title jumps the pager to that page. The binding set up below then
                // moves the indicator line to match.
                colorTransitionPagerTitleView.setOnClickListener {
                    view_pager?.currentItem = index
                }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                // In exact mode the line is drawn at the fixed 22dp lineWidth rather than at the
                // title's width.
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerIndicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                linePagerIndicator.lineWidth = UIUtil.dip2px(context, 22.0).toFloat()
                linePagerIndicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                // The two interpolators move the line's edges at different rates, so the line
                // stretches and then shrinks as it slides between tabs.
                linePagerIndicator.startInterpolator = AccelerateInterpolator()
                linePagerIndicator.endInterpolator = DecelerateInterpolator(2.0f)
                linePagerIndicator.setColors(
                    ContextCompat.getColor(
                        context!!,
                        R.color.color_main_pink
                    )
                )
                return linePagerIndicator
            }
        }
        magic_indicator?.navigator = commonNavigator
        // Three pages are kept alive on each side of the current one. With only three tabs, every
        // page stays loaded while switching.
        view_pager.offscreenPageLimit = 3
        if (magic_indicator != null && view_pager != null) {
            // Forwards the pager's scroll and selection events to the indicator so the highlight
            // follows swipes.
            ViewPagerHelper.bind(magic_indicator, view_pager)
        }
    }

    private fun createFragment() {
        // Clears the pager's views and the list first, so calling this again rebuilds the tabs
        // instead of adding duplicates.
        view_pager?.removeAllViewsInLayout()
        indicatorFragmentList.clear()

        // Tab position does not equal status code. Position 0 uses status 1, position 1 uses
        // status 2, and position 2 uses status 0.
        indicatorFragmentList.add(
            IndicatorFragment(
            "已通过",
            MyUploadFragment.instance(1)
        )
        )

        indicatorFragmentList.add(
            IndicatorFragment(
                 "未通过",
                MyUploadFragment.instance(2)
            )
        )

        indicatorFragmentList.add(
            IndicatorFragment("审核中",
                MyUploadFragment.instance(0)
            )
        )

        val adapter = IndicatorViewPagerAdapter(
            supportFragmentManager,
            commonNavigator,
            { _, _ -> }
        )
        adapter.setData(indicatorFragmentList)
        view_pager?.adapter = adapter
        view_pager?.currentItem = 0
        // The indicator is told about position 0 directly, so the first title starts highlighted
        // without waiting for a page event.
        magic_indicator?.onPageSelected(0)
    }
}
