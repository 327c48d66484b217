package com.evdanex.qiyou.ui.main

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.pass.util.DisplayUtil
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseFragment
import com.evdanex.qiyou.entity.NoReadCount
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.ui.capture.CaptureListFragment
import com.evdanex.qiyou.ui.capture.SearchCaptureActivity
import com.evdanex.qiyou.ui.message.MessageCenterActivity
import com.evdanex.qiyou.ui.search.NewSearchActivity
import com.evdanex.qiyou.ui.wishing.WishingBottleActivity
import com.evdanex.qiyou.util.JumpUtils
import com.evdanex.qiyou.util.UnitUtil
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.DialogUtil
import com.evdanex.qiyou.widget.IndicatorFragment
import com.evdanex.qiyou.widget.IndicatorViewPagerAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * 首页
 */
class HomeFragment : BaseFragment() {

    override fun getRes(): Int {
        return R.layout.fragment_home
    }

    private var commonNavigator: CommonNavigator? = null

    override fun initView() {
        super.initView()
        val statusBar = view?.findViewById<View>(R.id.statusBar)
        val layoutParams = statusBar?.layoutParams
        if (layoutParams != null) {
            // Sizes the spacer to the system status bar so the header content starts below it.
            layoutParams.height = UnitUtil.getStatusBarHeight(activity)
        }

        view?.findViewById<TextView>(R.id.tv_search_box)?.apply {
            setOnClickListener {
                // Index 1 is the guides page (CaptureListFragment, second in createFragment), so
                // its search opens guide search; any other page opens the general search.
                // Reordering the page list changes which page gets guide search.
                if (view?.findViewById<ViewPager>(R.id.view_pager)!!.currentItem == 1) {
                    startActivity(Intent(activity, SearchCaptureActivity::class.java))
                    return@setOnClickListener
                }
                startActivity(Intent(activity, NewSearchActivity::class.java))
            }
        }

        //漂流瓶
        view?.findViewById<ImageView>(R.id.iv_wishing_bottle)?.apply {
            setOnClickListener {
                // The wishing bottle and the message center need a logged-in user; otherwise the
                // login prompt is shown and nothing opens.
                if (!UserMgr.isLogin()) {
                    DialogUtil.showGotoLoginActivity(activity)
                    return@setOnClickListener
                }
                startActivity(Intent(activity, WishingBottleActivity::class.java))
            }
        }
        //下载器
        view?.findViewById<ImageView>(R.id.iv_download)?.apply {
            setOnClickListener {
                // The download manager opens without a login check.
                JumpUtils.jumpToDownloadManagerPage(this@HomeFragment.context)
            }
        }

        //消息
        view?.findViewById<FrameLayout>(R.id.iv_message)?.apply {
            setOnClickListener {
                if (!UserMgr.isLogin()) {
                    DialogUtil.showGotoLoginActivity(activity)
                    return@setOnClickListener
                }
                startActivity(Intent(activity, MessageCenterActivity::class.java))
            }
        }

        //指示器
        initMagicIndicator()

        //fragment
        createFragment()

        //消息提示
        getNoReadCount()
    }

    private fun initMagicIndicator() {
        // Must run before createFragment, which passes commonNavigator to the pager adapter; in
        // the reverse order that adapter would receive null.
        commonNavigator = CommonNavigator(context)
        commonNavigator!!.isSkimOver = true
        commonNavigator!!.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // Reads the page list that createFragment fills afterwards, so the count and
                // titles follow whatever pages are present at that time.
                return indicatorFragmentList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.text = indicatorFragmentList[index].title
                colorTransitionPagerTitleView.setPadding(
                    DisplayUtil.dip2px(context, 14f),
                    0,
                    DisplayUtil.dip2px(context, 14f),
                    0
                )
                colorTransitionPagerTitleView.normalColor = ContextCompat.getColor(
                    context,
                    R.color.color_7c7c7c
                )
                colorTransitionPagerTitleView.selectedColor = ContextCompat.getColor(
                    context,
                    R.color.color_main_pink
                )
                colorTransitionPagerTitleView.textSize = 18f
                // Tapping a title switches the pager to that title's page.
                colorTransitionPagerTitleView.setOnClickListener {
                    view?.findViewById<ViewPager>(R.id.view_pager)?.currentItem = index
                }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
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
        view?.findViewById<MagicIndicator>(R.id.magic_indicator)?.apply {
            navigator = commonNavigator
        }
        // These callbacks relay pager events to the indicator so the underline follows swipes as
        // well as taps.
        if (view?.findViewById<View?>(R.id.magic_indicator) != null && view?.findViewById<View?>(
                R.id.view_pager
            ) != null
        ) {
            view?.findViewById<ViewPager?>(R.id.view_pager)
                ?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                        view?.findViewById<MagicIndicator?>(R.id.magic_indicator)!!
                            .onPageScrolled(position, positionOffset, positionOffsetPixels)
                    }

                    override fun onPageSelected(position: Int) {
                        view?.findViewById<MagicIndicator?>(R.id.magic_indicator)!!
                            .onPageSelected(position)
                        // Only a MainActivity host is told the selected index; other hosts just
                        // get the indicator update.
                        if (activity is MainActivity) {
                            (activity as MainActivity).setHomeCurrentSelectIndex(position)
                            (activity as MainActivity).updateAppLotteryStatus()
                        }
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                        view?.findViewById<MagicIndicator?>(R.id.magic_indicator)!!
                            .onPageScrollStateChanged(state)
                    }
                })
        }
    }

    /**
     * List order sets page indexes: 0 recommended, 1 guides, 2 resources. Property initializers
     * run at construction, so the list exists before initView reads it.
     */
    private val indicatorFragmentList = mutableListOf<IndicatorFragment>()

    private fun createFragment() {
        val viewPager = view?.findViewById<ViewPager>(R.id.view_pager)
        // Clearing first lets this run again without adding the three pages twice.
        viewPager?.removeAllViewsInLayout()
        indicatorFragmentList.clear()
        indicatorFragmentList.add(
            IndicatorFragment(
                "推荐",
                HomeRecommendFragment()
            )
        )
        indicatorFragmentList.add(
            IndicatorFragment(
                "攻略",
                CaptureListFragment()
            )
        )
        indicatorFragmentList.add(
            IndicatorFragment(
                "咖友资源",
                HomeTapFragment()
            )
        )

        // The second argument hands the adapter the navigator built in initMagicIndicator; the
        // trailing callback is left empty on purpose.
        val adapter = IndicatorViewPagerAdapter(childFragmentManager, commonNavigator) { _, _ -> }
        adapter.setData(indicatorFragmentList)
        view?.findViewById<ViewPager>(R.id.view_pager)?.adapter = adapter

        // The pager may already be at 0, in which case no selection event reaches the listener, so
        // the indicator is told about page 0 directly.
        view?.findViewById<ViewPager>(R.id.view_pager)?.currentItem = 0
        view?.findViewById<MagicIndicator>(R.id.magic_indicator)?.onPageSelected(0)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the badge each time the fragment returns, for example after reading messages;
        // on first display this repeats the request made in initView.
        getNoReadCount()
    }

    /**
     * 获取未读消息数量
     */
    private fun getNoReadCount() {
        // A logged-out user gets no badge and no request, because the request needs the user's
        // uid.
        if (!UserMgr.isLogin()) {
            view?.findViewById<TextView>(R.id.tv_unread_count)?.visibility = View.GONE
            return
        }
        val paramsMap = mutableMapOf<String, String>().apply {
            this["uid"] = UserMgr.getUid()
        }
        getApiService()
            .getNoReadCount(
                paramsMap
            )
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<NoReadCount>() {
                override fun success(t: NoReadCount) {
                    val unReadCount = t.unReadCount
                    // A count of zero or below hides the badge; a count of 3 shows "3".
                    if (unReadCount > 0) {
                        view?.findViewById<TextView>(R.id.tv_unread_count)?.text = unReadCount.toString()
                        view?.findViewById<TextView>(R.id.tv_unread_count)?.visibility = View.VISIBLE
                    } else {
                        view?.findViewById<TextView>(R.id.tv_unread_count)?.visibility = View.GONE
                    }
                }

                // Failures are ignored, so the badge keeps whatever state it showed before.
                override fun error(msg: String, code: Int) {
                }
            }
            )
    }
}
