/*
 * Shows a screen with two task tabs, daily and download, in a ViewPager under a MagicIndicator tab
 * strip. initView moves the title bar down by the status bar height and builds the tab navigator
 * before createFragment fills the page list. That list is shared: the navigator adapter reads its
 * size and titles, and the pager adapter gets it through setData. The navigator is built first so
 * that createFragment can hand it to the pager adapter. The activity also passes every activity
 * result to the Tencent SDK, whose listener callbacks here take no action.
 */
package com.evdanex.qiyou.ui.task

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.pass.util.DisplayUtil
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.util.UnitUtil
import com.evdanex.qiyou.widget.IndicatorFragment
import com.evdanex.qiyou.widget.IndicatorViewPagerAdapter
import kotlinx.android.synthetic.main.activity_integral_task.*
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class IntegralTaskActivity : BaseCompatActivity() {
    /**
     * Holds the tab pages. Each entry pairs a title with a fragment. The navigator adapter and the
     * pager adapter both read it, and createFragment clears and refills it.
     */
    private val indicatorFragmentList = mutableListOf<IndicatorFragment>()
    /**
     * Stays null until initMagicIndicator runs, and is then passed to the pager adapter in
     * createFragment.
     */
    private var commonNavigator: CommonNavigator? = null

    override fun fitWindow(): Boolean = false

    override fun getRes(): Int = R.layout.activity_integral_task

    override fun initView() {
        // The top margin is set to the status bar height, so the transparent title bar starts just
        // below the status bar.
        titleBar.layoutParams = (titleBar.layoutParams as ConstraintLayout.LayoutParams).apply {
            setMargins(0, UnitUtil.getStatusBarHeight(this@IntegralTaskActivity), 0, 0)
        }
        titleBar.setBackgroundColor(Color.TRANSPARENT)
        iv_back.setOnClickListener {
            finish()
        }
        tv_page_title.text = "积分任务"
        // This must run before createFragment, which passes commonNavigator to the pager adapter;
        // in the other order the adapter would get null.
        initMagicIndicator()
        createFragment()
    }

    private fun initMagicIndicator() {
        commonNavigator = CommonNavigator(this).apply {
            isSkimOver = true
            adapter = object : CommonNavigatorAdapter() {

                // The count is read from the shared list whenever the navigator asks, so it has
                // two tabs once createFragment has run.
                override fun getCount(): Int {
                    return indicatorFragmentList.size
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val titleView = ColorTransitionPagerTitleView(context)
                    titleView.text = indicatorFragmentList[index].title
                    // Each title gets 12dp of horizontal padding on both sides, which spaces the
                    // tabs apart.
                    titleView.setPadding(
                        DisplayUtil.dip2px(context, 12f),
                        0,
                        DisplayUtil.dip2px(context, 12f),
                        0
                    )
                    titleView.normalColor = ContextCompat.getColor(context, R.color.color_7c7c7c)
                    titleView.selectedColor = ContextCompat.getColor(context, R.color.color_main_pink)
                    titleView.textSize = 18F
                    // The pager is looked up in the activity: inside apply, a bare findViewById
                    // would search the navigator.
                    titleView.setOnClickListener { this@IntegralTaskActivity.findViewById<ViewPager>(R.id.view_pager)?.currentItem = index }
                    return titleView
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    return LinePagerIndicator(context).apply {
                        // MODE_EXACTLY draws the line at the fixed lineWidth of 22dp instead of
                        // matching the width of the title.
                        mode = LinePagerIndicator.MODE_EXACTLY
                        lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                        lineWidth = UIUtil.dip2px(context, 22.0).toFloat()
                        roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                        // The accelerate and decelerate interpolators shape how the ends of the
                        // line move while a page is being swiped.
                        startInterpolator = AccelerateInterpolator()
                        endInterpolator = DecelerateInterpolator(2.0f)
                        setColors(ContextCompat.getColor(context, R.color.color_main_pink))
                    }
                }
            }
        }
        // The safe call means a missing indicator view is simply left without a navigator.
        findViewById<MagicIndicator>(R.id.magic_indicator)?.navigator = commonNavigator
        // A limit of 3 keeps up to three pages on each side alive, so with two tabs both fragments
        // stay created.
        view_pager.offscreenPageLimit = 3
        // Binding sends the pager's scroll and selection events to the indicator. It only happens
        // when both views exist.
        if (magic_indicator != null && view_pager != null){
            ViewPagerHelper.bind(magic_indicator, view_pager)
        }
    }

    private fun createFragment() {
        // Old page views are removed before the list and adapter are rebuilt, so a repeated call
        // starts from empty.
        view_pager?.removeAllViewsInLayout()
        indicatorFragmentList.clear()
        indicatorFragmentList.add(IndicatorFragment("日常", TaskDailyFragment()))
        indicatorFragmentList.add(IndicatorFragment("下载", TaskDownloadFragment()))
        // The page change callback ignores both of its arguments.
        val adapter = IndicatorViewPagerAdapter(supportFragmentManager, commonNavigator) { _, _ ->
            // 页改变监听事件
        }
        adapter.setData(indicatorFragmentList)
        view_pager?.adapter = adapter
        // Setting currentItem to the item that is already current does not fire a selection event.
        // The indicator is therefore told directly, so the first tab is highlighted on start.
        view_pager?.currentItem = 0
        magic_indicator?.onPageSelected(0)
    }


    override fun getStatusColorRes(): Int {
        return R.color.C_00000000
    }

    /**
     * Passed to the Tencent result dispatch in onActivityResult. None of its four callbacks does
     * anything, so share results are taken in without any effect.
     */
    private val mShareListener: IUiListener = object : IUiListener {
        override fun onComplete(response: Any) {

        }

        override fun onError(uiError: UiError?) {

        }

        override fun onCancel() {

        }

        override fun onWarning(code: Int) {

        }

    }

    /**
     * Calls super first, then lets the Tencent SDK read the result, so a Tencent flow launched
     * from this activity completes through mShareListener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Tencent.onActivityResultData(requestCode, resultCode, data, mShareListener)
    }
}
