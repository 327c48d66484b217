/*
 * Builds a home recommendation screen with three parts: a featured banner picked at random, a
 * horizontally snapping carousel of selected comments with a page indicator, and a ViewPager of
 * tab pages. The tab pages are a game list, plus a video page when UserMgr.isShowVideo() is true.
 * initView wires the listeners and calls createFragment to build the pages, and initData calls
 * getHomeData, which zips two API requests and hands the results to showBigPicture and
 * showComment. The type field holds the selected tab and is kept in step by the tab icon clicks,
 * page selection and updateTabStatus.
 */
package com.evdanex.qiyou.ui.main

import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.pass.util.DisplayUtil
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseFragment
import com.evdanex.qiyou.entity.Comment
import com.evdanex.qiyou.entity.GameBigPicture
import com.evdanex.qiyou.ext.apiService
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.ui.commnet.GameCommentDetailsActivity
import com.evdanex.qiyou.ui.details.TopicDetailsActivity
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.JumpUtils
import com.evdanex.qiyou.util.UnitUtil
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.widget.IndicatorFragment
import com.evdanex.qiyou.widget.IndicatorViewPagerAdapter
import com.evdanex.qiyou.widget.OnSnapListener
import com.evdanex.qiyou.widget.SnapHelperProxy

import io.reactivex.Observable

import java.util.Random

import kotlinx.android.synthetic.main.fragment_home_recommend.*

class HomeRecommendFragment : BaseFragment() {

    // Adapter for the comment carousel; it is created in initView and filled by showComment.
    private var commentAdapter: HomeCommentAdapter? = null
    // Last snapped carousel position; it is passed to initIndicator so a reload keeps the
    // indicator on that page.
    private var oldPagerPos = 0

    override fun initView() {
        super.initView()
        layout_empty?.setBackgroundResource(R.color.color_f7)
        refresh_layout?.setEnableLoadMore(false)
        refresh_layout?.setOnRefreshListener {
            // type indexes indicatorFragmentList, which holds only one entry when video is hidden,
            // so type 1 with a one-element list skips the page refresh.
            if (indicatorFragmentList.size > type && type >= 0) {
                getHomeData()
                // Index 0 is the game page and any other index is the video page; the refresh
                // spinner stops only when that page's callback runs, not when getHomeData
                // finishes.
                if (type == 0) {
                    (indicatorFragmentList[type].fragment as? HomeRecommendPageFragment)?.refresh {
                        refresh_layout?.finishRefresh()
                    }
                } else {
                    (indicatorFragmentList[type].fragment as? HomeRecommendVideoFragment)?.refresh {
                        refresh_layout?.finishRefresh()
                    }
                }
            }
        }
        // Screen height is read once and captured by the offset listener below.
        val screenHeight = DisplayUtil.getScreenHeight(context)
        app_bar?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, i ->
            val abs = Math.abs(i)
            // Offsets are negative while the bar collapses, so abs is used; on a 1920px-high
            // screen the button shows once the app bar has moved more than 240px, and it stays
            // hidden if the height reads as 0.
            if (screenHeight != 0 && abs > screenHeight / 8) {
                layout_scroll_top.visibility = View.VISIBLE
            } else {
                layout_scroll_top.visibility = View.GONE
            }
        })
        layout_scroll_top.setOnClickListener {
            // Scrolls every game page to the top, not only the visible one; the video page fails
            // the cast and is skipped.
            for (indicator in indicatorFragmentList) {
                (indicator.fragment as? HomeRecommendPageFragment)?.scrollToTop()
            }
            ((app_bar?.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? AppBarLayout.Behavior)?.run {
                // Setting the behavior offset back to 0 re-expands the app bar fully, which lines
                // up with the pages scrolled to the top.
                if (topAndBottomOffset != 0) {
                    topAndBottomOffset = 0
                }
            }
            // Hidden at once; the offset listener shows it again when the bar collapses far
            // enough.
            layout_scroll_top?.visibility = View.GONE
        }
        // Retrying from the empty view reloads only the banner and comments, not the tab pages.
        empty_view?.setLoadListener {
            getHomeData()
        }
        val manager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        recycler_comment?.layoutManager = manager
        commentAdapter = HomeCommentAdapter().apply {
            // A click on the R.id.layout_app child opens the game details page, and a click
            // elsewhere on the item opens the comment details.
            addChildClickViewIds(R.id.layout_app)
            setOnItemClickListener { _, _, position ->
                val item = getItem(position)
                GameCommentDetailsActivity.start(context, item)
            }
            setOnItemChildClickListener { _, _, position ->
                val app = getItem(position).app
                JumpUtils.jumpToGameDetailsPage(context, app?.id)
            }
        }
        recycler_comment?.adapter = commentAdapter
        commentAdapter?.setEmptyView(R.layout.item_recy_empty)
        // PagerSnapHelper makes the horizontal list settle on one comment at a time, and the proxy
        // reports the final snap so the indicator can follow.
        val snap = PagerSnapHelper()
        val snapHelperProxy = SnapHelperProxy(snap)
        snapHelperProxy.attachToRecyclerView(recycler_comment)
        snapHelperProxy.setOnSnapListener(object : OnSnapListener {
            override fun onSnapFromFling(position: Int) {
            }

            override fun onFinalSnap(view: View, position: Int) {
                indicator?.playByStartPointToNext(position)
                oldPagerPos = position
            }
        })
        iv_game_cover?.setOnClickListener {
            // Inside run, type is the banner's string type, not the tab index: "0" opens app
            // details, "1" a topic, "2" a web url, and any other value does nothing.
            bigPicture?.run {
                if ("0" == type) {
                    JumpUtils.jumpToGameDetailsPage(context, app?.id)
                } else if ("1" == type) {
                    // 跳到专题
                    context?.let {
                        TopicDetailsActivity.start(it, topic)
                    }
                } else if ("2" == type) {
                    context?.let {
                        JumpUtils.jumpToWeb(it, url)
                    }
                }
            }
        }
        iv_game.setOnClickListener {
            // The pager change also fires onPageSelected, which sets type to the same value again.
            type = 0
            updateTabStatus()
            view_pager.currentItem = type
        }
        iv_app.setOnClickListener {
            type = 1
            updateTabStatus()
            view_pager.currentItem = type
        }
        // The video tab button and the video page added in createFragment both depend on
        // UserMgr.isShowVideo().
        iv_app?.visibility = if (UserMgr.isShowVideo()) View.VISIBLE else View.GONE
        createFragment()
    }

    // Selected tab index, where 0 is the game page and 1 the video page; it is shared by the
    // refresh handler, tab clicks and updateTabStatus.
    private var type = 0
    private fun createFragment() {
        try {
            // The view and the list are cleared before rebuilding, so the list never holds
            // duplicate pages.
            view_pager?.removeAllViewsInLayout()
            indicatorFragmentList.clear()
            indicatorFragmentList.add(IndicatorFragment("游戏", HomeRecommendPageFragment.instance(0)))
            if (UserMgr.isShowVideo()) {
                indicatorFragmentList.add(IndicatorFragment("应用", HomeRecommendVideoFragment.instance()))
            }
            val adapter = IndicatorViewPagerAdapter(childFragmentManager, null) { _, _ ->
            }
            adapter.setData(indicatorFragmentList)
            view_pager?.adapter = adapter
            view_pager?.currentItem = 0
            // Swiping between pages keeps type and the tab icons in step with the visible page.
            view_pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    type = position
                    updateTabStatus()
                }
            })
            updateTabStatus()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateTabStatus() {
        // Only type 0 shows the selected game icon; any other value marks the app tab as selected.
        if (type == 0) {
            iv_game.setImageResource(R.mipmap.icon_home_game_s)
            iv_app.setImageResource(R.mipmap.icon_home_app)
        } else {
            iv_game.setImageResource(R.mipmap.icon_home_game)
            iv_app.setImageResource(R.mipmap.icon_home_app_s)
        }
    }

    // Title and fragment pairs for the pager; each index matches the pager position and type.
    private val indicatorFragmentList: MutableList<IndicatorFragment> = ArrayList()

    override fun initData() {
        super.initData()
        getHomeData()
    }

    private fun getHomeData() {
        // The banner request asks for page 1 with 20 items, and the comment request asks for page
        // 1 with 7 items for the current uid, using a map of its own.
        var values = HashMap<String, String>()
        values["page"] = "1"
        values["pageSize"] = "20"
        val bigPicture = apiService.getBigPicture(values)
        values = HashMap()
        values["uid"] = UserMgr.getUid()
        values["page"] = "1"
        values["pageSize"] = "7"
        val comment = apiService.getEssenceComment(values)
        // zip emits once both responses arrive, and an error from either fails the whole load; the
        // results go in slots 0 and 1, and slot 2 stays null.
        addObserver(Observable.zip(bigPicture, comment) { bigPictureBean, commentBean ->
            val result = arrayOfNulls<Any>(3)
            result[0] = bigPictureBean.data
            result[1] = commentBean.data
            result
        }
                .compose(IoMainScheduler())
                .retryWhen(RetryWithDelay(2, 300))
                .subscribe({ response ->
                    showBigPicture(response[0] as? MutableList<GameBigPicture>)
                    // A failed cast gives null, which each show method treats as empty.
                    showComment(response[1] as? MutableList<Comment>)
                    // On success the empty view is hidden, so a later failure only marks load
                    // failure if the empty view is still visible, and content already shown stays.
                    empty_view.visibility = View.GONE
                }) {
                    if (empty_view?.visibility == View.VISIBLE) {
                        empty_view?.setLoadFail()
                    }
                })
    }

    // Banner now on screen; the cover click handler reads it.
    private var bigPicture: GameBigPicture? = null

    private fun showBigPicture(bigPictureList: List<GameBigPicture>?) {
        if (bigPictureList.isNullOrEmpty()) {
            layout_empty?.visibility = View.VISIBLE
        } else {
            // One banner is picked per load; with 20 items, nextInt(20) gives an index from 0 to
            // 19.
            bigPicture = bigPictureList.get(Random().nextInt(bigPictureList.size))
            tv_game_name?.text = bigPicture?.title
            // Type "0" shows the app size and introduction; every other type shows the topic
            // description with a blank size.
            if ("0" == bigPicture?.type) {
                val app = bigPicture?.app
                tv_game_size?.text = UnitUtil.formatSize(app?.size)
                tv_game_des?.text = app?.introduction
            } else {
                val topic = bigPicture?.topic
                tv_game_size?.text = ""
                tv_game_des?.text = topic?.desc
            }
            iv_game_cover?.run { ImgLoadUtil.load(this, bigPicture?.pic) }
            // The logo comes from the app's icon for any banner type, so a banner without an app
            // passes null.
            iv_game_logo?.run { ImgLoadUtil.load(this, bigPicture?.app?.icon) }
            layout_empty?.visibility = View.GONE
        }
    }

    private fun showComment(commentList: MutableList<Comment>?) {
        // A null or empty list hides the whole comment section; otherwise the list is replaced and
        // the indicator is rebuilt, for example with 7 dots starting at oldPagerPos 3.
        if (commentList.isNullOrEmpty()) {
            layout_comment?.visibility = View.GONE
        } else {
            commentAdapter?.setNewInstance(commentList)
            indicator?.initIndicator(commentList.size, oldPagerPos)
            layout_comment?.visibility = View.VISIBLE
        }
    }

    // Layout resource that BaseFragment inflates for this screen.
    override fun getRes() = R.layout.fragment_home_recommend
}
