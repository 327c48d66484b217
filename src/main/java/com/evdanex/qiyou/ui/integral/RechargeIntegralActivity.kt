/*
 * Shows the points recharge screen: a transparent title bar pushed below the status bar, the
 * user's points balance, and a tabbed pager of recharge methods. initView styles the title and
 * binds a MagicIndicator navigator to the ViewPager, then initData requests the balance and the
 * recharge config. The config response decides the tabs: an online tab only when isOpenWePay or
 * isOpenAlipay is set and both payloads exist, then always a card tab; a failed request leaves
 * only the card tab. The navigator adapter and the pager adapter both read indicatorFragmentList,
 * which createFragment rebuilds. The balance is requested again on each resume.
 */
package com.evdanex.qiyou.ui.integral

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.pass.util.DisplayUtil
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.MoneyInfo
import com.evdanex.qiyou.entity.RechargeInfo
import com.evdanex.qiyou.entity.UserIntegral
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.widget.EmptyView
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

/**
 * 积分充值
 */
class RechargeIntegralActivity : BaseCompatActivity() {

    /**
     * Null until initMagicIndicator runs; createFragment passes it to the pager adapter, so tabs
     * must not be built before initView.
     */
    private var commonNavigator: CommonNavigator? = null
    /**
     * Shared source for tab titles and pages; it stays empty until the recharge list request ends,
     * so no tabs show before then.
     */
    private val indicatorFragmentList = mutableListOf<IndicatorFragment>()

    override fun initView() {
        // A top margin equal to the status bar height keeps the title clear of the status bar,
        // since fitWindow returns false.
        val titleLayoutParams =
            findViewById<LinearLayout>(R.id.title_layout)?.layoutParams as? ViewGroup.MarginLayoutParams
        val statusHeight = QMUIDisplayHelper.getStatusBarHeight(this)
        titleLayoutParams?.setMargins(0, statusHeight, 0, 0)
        findViewById<LinearLayout>(R.id.title_layout)?.layoutParams = titleLayoutParams

        findViewById<LinearLayout>(R.id.title_layout)?.setBackgroundColor(Color.TRANSPARENT)
        findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.icon_back_white)
        findViewById<TextView>(R.id.tv_page_title).setTextColor(Color.WHITE)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_page_title).text = "积分充值"



        initMagicIndicator()
    }


    private fun initMagicIndicator() {
        commonNavigator = CommonNavigator(this)
        commonNavigator?.isSkimOver = true
        commonNavigator?.adapter = object : CommonNavigatorAdapter() {
            // The count is read from the live list, so it reflects whatever createFragment last
            // stored.
            override fun getCount(): Int = indicatorFragmentList.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.text = indicatorFragmentList[index].title
                // 27dp of horizontal padding on each side widens every title's touch and layout
                // area.
                colorTransitionPagerTitleView.setPadding(
                    DisplayUtil.dip2px(context, 27f),
                    0,
                    DisplayUtil.dip2px(context, 27f),
                    0
                )
                colorTransitionPagerTitleView.normalColor = ContextCompat.getColor(
                    context, R.color.color_9c
                )
                colorTransitionPagerTitleView.selectedColor = ContextCompat.getColor(
                    context, R.color.black_18
                )
                colorTransitionPagerTitleView.textSize = 18f
                // A title tap moves the pager; the indicator then follows through the
                // ViewPagerHelper binding.
                colorTransitionPagerTitleView.setOnClickListener {
                    findViewById<ViewPager>(R.id.view_pager)?.currentItem = index
                }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws a fixed 22dp line rather than the title's width; a 2dp radius
                // on a 4dp height rounds the ends fully.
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
        // Binding runs only when both views exist in the inflated layout.
        if (findViewById<MagicIndicator>(R.id.magic_indicator) != null && findViewById<ViewPager>(
                R.id.view_pager
            ) != null
        ) {
            ViewPagerHelper.bind(
                findViewById<MagicIndicator>(R.id.magic_indicator),
                findViewById<ViewPager>(R.id.view_pager)
            )
        }
    }

    private fun createFragment(isOnLine: Boolean, rechargeInfo: RechargeInfo?, moneyInfo: MoneyInfo?) {
        // Old page views are dropped before a new adapter is set, since this can run again.
        findViewById<ViewPager>(R.id.view_pager)?.removeAllViewsInLayout()
        // Clearing first keeps repeated calls from stacking duplicate tabs.
        indicatorFragmentList.clear()
        // For example, isOnLine true with a null moneyInfo still yields only the card tab.
        if (isOnLine && rechargeInfo != null && moneyInfo != null) {
            indicatorFragmentList.add(
                IndicatorFragment(
                    title = "在线",
                    fragment = RechargeByPayFragment.instance(rechargeInfo, moneyInfo)
                )
            )
        }
        // The card tab is always added last, so index 0 is the online tab when it exists and the
        // card tab otherwise.
        indicatorFragmentList.add(
            IndicatorFragment("卡密", RechargeByCardFragment())
        )

        val adapter = IndicatorViewPagerAdapter(
            supportFragmentManager,
            commonNavigator
        ) { _: Int, _: List<IndicatorFragment> -> }
        adapter.setData(indicatorFragmentList)
        findViewById<ViewPager>(R.id.view_pager)?.adapter = adapter
        // Selecting page 0 and notifying the indicator directly keeps the highlighted title in
        // step with the shown page.
        findViewById<ViewPager>(R.id.view_pager)?.currentItem = 0
        findViewById<MagicIndicator>(R.id.magic_indicator)?.onPageSelected(0)
        // The empty view is hidden on both the success and the failure path, because at least the
        // card tab always exists.
        findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE

    }

    override fun initData() {
        super.initData()
        // The two requests are independent and may finish in either order.
        getUserIntegral()
        getRechargeList()
    }

    fun getUserIntegral() {
        // With no login no request is made, and tv_integral keeps its layout text.
        if (UserMgr.isLogin()) {
            getApiService().getUserIntegral(UserMgr.getUid())
                .compose(IoMainScheduler())
                .retryWhen(RetryWithDelay(2, 300))
                .subscribe(object : ResultObserver<UserIntegral>() {
                    override fun success(t: UserIntegral) {
                        // Only the success case is handled here; failures go to ResultObserver's
                        // own handling.
                        findViewById<TextView>(R.id.tv_integral)?.text = t.integral
                    }
                })
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetching on resume lets a recharge done elsewhere show up in the balance.
        getUserIntegral()
    }

    private fun getRechargeList() {
        getApiService().getRechargeList(2)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe({
                // For example, isOpenWePay false and isOpenAlipay true still count as online and
                // produce the online tab.
                it.data.let { rechargeInfo ->
                    createFragment(
                        rechargeInfo.isOpenWePay || rechargeInfo.isOpenAlipay,
                        rechargeInfo,
                        rechargeInfo.money
                    )
                }
            }, {
                // Any error in the request falls back to the card tab alone.
                createFragment(false, null, null)
            })
    }

    /**
     * Returning false is why initView adds the status bar margin by hand.
     */
    override fun fitWindow(): Boolean = false

    override fun getRes(): Int = R.layout.activity_recharge_integral

    override fun getStatusColorRes(): Int = R.color.C_00000000

    override fun isLight(): Boolean = false

}
