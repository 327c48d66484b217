/*
 * Hosts two tabbed record pages in a ViewPager driven by a MagicIndicator tab strip; each page is
 * an IndicatorFragment that pairs a title with a fragment. initView first sizes the title bar for
 * a translucent status bar, then builds the navigator, and only afterwards fills the shared
 * indicatorFragmentList. The navigator adapter reads that list lazily for its count and titles. A
 * tab click sets the ViewPager page, while ViewPagerHelper.bind feeds page changes back to the
 * indicator so that both stay in step.
 */
package com.evdanex.qiyou.ui.lottery.app

import android.content.Context
import android.graphics.Color
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.pass.util.DisplayUtil
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.widget.IndicatorFragment
import com.evdanex.qiyou.widget.IndicatorViewPagerAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class ApplicationLotteryRecordActivity : BaseCompatActivity() {
    private var commonNavigator: CommonNavigator? = null
    /**
     * Shared by the navigator adapter and the pager adapter. Its order is the tab order, and
     * indexes into it are the page positions.
     */
    private val indicatorFragmentList: MutableList<IndicatorFragment> = ArrayList()

    override fun getRes(): Int {
        return R.layout.activity_application_lottery_record
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        //透明状态栏:在初始化时，设置titlebar占位部分的高度，使布局完全包裹导航栏，具体高度就是：DisplayHelper.getStatusBarHeight(mActivity) + DisplayHelper.dpToPx(50);
        findViewById<LinearLayout>(R.id.title_layout)?.setBackgroundColor(Color.TRANSPARENT)
        // The bar grows by the status bar height and gets the same top padding, so its 50dp
        // content sits below the status bar. For example, with a 72px status bar and dip2px
        // returning 150, the height is 222 and the content keeps 150.
        val statusBarHeight = QMUIDisplayHelper.getStatusBarHeight(this)
        val layoutParams = findViewById<LinearLayout>(R.id.title_layout)?.layoutParams
        layoutParams?.height = statusBarHeight + DisplayUtil.dip2px(this, 50f)
        // Assigning the layoutParams back makes the view request a new layout, so the changed
        // height takes effect.
        findViewById<LinearLayout>(R.id.title_layout)?.layoutParams = layoutParams
        findViewById<LinearLayout>(R.id.title_layout)?.setPadding(0, statusBarHeight, 0, 0)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_page_title).text = "获奖记录"
        // createFragment passes commonNavigator to the pager adapter, so the navigator must be
        // built first.
        initMagicIndicator()
        createFragment()
    }

    private fun initMagicIndicator() {
        commonNavigator = CommonNavigator(this)
        commonNavigator?.isSkimOver = true
        commonNavigator?.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return indicatorFragmentList.size
            }

            override fun getTitleView(context: Context, position: Int): IPagerTitleView {
                val titleView = ColorTransitionPagerTitleView(context)
                titleView.text = indicatorFragmentList[position].title
                titleView.setPadding(
                    DisplayUtil.dip2px(context, 12f),
                    0,
                    DisplayUtil.dip2px(context, 12f),
                    0
                )
                titleView.normalColor =
                    ContextCompat.getColor(context, R.color.color_7c7c7c)
                titleView.selectedColor =
                    ContextCompat.getColor(context, R.color.color_main_pink)
                titleView.textSize = 18f
                // Only changes the page; the highlight then follows through the page listener that
                // ViewPagerHelper.bind installs.
                titleView.setOnClickListener { findViewById<ViewPager>(R.id.view_pager)?.currentItem = position }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY keeps the line at lineWidth (22dp) instead of the title width. The
                // accelerate and decelerate interpolators move the line's two ends at different
                // rates while it slides.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 22.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(ContextCompat.getColor(context, R.color.color_main_pink))
                return indicator
            }
        }
        findViewById<MagicIndicator>(R.id.magic_indicator)?.navigator = commonNavigator
        // bind is skipped if either view is missing from the layout, and then tabs and pages do
        // not follow each other.
        if (findViewById<MagicIndicator>(R.id.magic_indicator) != null &&
            findViewById<ViewPager>(R.id.view_pager) != null
        ) {
            ViewPagerHelper.bind(
                findViewById(R.id.magic_indicator),
                findViewById(R.id.view_pager)
            )
        }
    }

    private fun createFragment() {
        //创建fragment
        findViewById<ViewPager>(R.id.view_pager)?.removeAllViewsInLayout()
        // Clearing first means a repeat call rebuilds exactly two tabs rather than adding
        // duplicates.
        indicatorFragmentList.clear()
        indicatorFragmentList.add(
            IndicatorFragment(
                "抽中宝箱",
                ApplicationLotteryPackageFragment.instance()
            )
        )
        indicatorFragmentList.add(
            IndicatorFragment(
                "抽中应用",
                ApplicationLotteryRecordFragment.instance()
            )
        )
        //ViewPager适配器
        val viewPagerAdapter = IndicatorViewPagerAdapter(
            supportFragmentManager, commonNavigator
        ) { _, _ -> }
        // The pager adapter receives commonNavigator and a callback that ignores both of its
        // arguments.
        viewPagerAdapter.setData(indicatorFragmentList)
        findViewById<ViewPager>(R.id.view_pager)?.adapter = viewPagerAdapter
        findViewById<ViewPager>(R.id.view_pager)?.currentItem = 0
        // Puts the indicator on tab 0 directly, because setting currentItem to the page the pager
        // already shows may not report a page change.
        findViewById<MagicIndicator>(R.id.magic_indicator)?.onPageSelected(0)
    }
}
