/*
 * Shows a paged list of videos fetched from the video service address, using the same paging
 * scheme as the game list. A tap first needs a logged-in user. A user whose integral payment is
 * already marked goes straight to playback. Anyone else gets a confirm dialog; confirming calls
 * `decIntegral`, and a successful reply marks the payment and opens playback. `pageNum` is shared
 * by the load-more listener, `refresh` and the failure rollback in `showHomeVideo`.
 */
package com.evdanex.qiyou.ui.main

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseFragment
import com.evdanex.qiyou.entity.NULL
import com.evdanex.qiyou.entity.VideoModel
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.DialogUtils
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.DialogUtil

class HomeRecommendVideoFragment : BaseFragment() {
    private var adapter: HomeRecommendVideoAdapter? = null
    private var pageNum = 1
    private var pageSize = 10

    companion object {
        fun instance(): HomeRecommendVideoFragment {
            return HomeRecommendVideoFragment()
        }
    }


    override fun getRes(): Int {
        return R.layout.fragment_home_recommend_page
    }

    override fun initView() {
        super.initView()
        view?.findViewById<RecyclerView>(R.id.rc_choice_end)?.apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        }
        // A tap goes through three steps: a login check, then the paid-integral flag, then either
        // playback or the cost dialog.
        adapter = HomeRecommendVideoAdapter(context).also { adapter ->
            adapter.setOnItemClickListener { _, _, position ->
                if (!UserMgr.isLogin()) {
                    DialogUtil.showGotoLoginActivity(activity)
                    // Logged-out users only get the login prompt; nothing else runs.
                    return@setOnItemClickListener
                }
                // The flag is set in `decIntegral` after a successful deduction, so after one
                // payment later taps skip the dialog.
                if (UserMgr.isPayVideoIntegral()) {
                    // The whole loaded list and the tapped position are passed, not just the
                    // tapped item.
                    HomeVideoPlayActivity.start(adapter.context, position, adapter.data)
                } else {
                    showDialog(position, adapter.data)
                }
            }
            view?.findViewById<RecyclerView>(R.id.rc_choice_end)?.run {
                this.adapter = adapter
            }
            adapter.setEmptyView(R.layout.layout_empty)
            adapter.loadMoreModule.setOnLoadMoreListener {
                pageNum++
                getVideoList()
            }
            adapter.loadMoreModule.loadMoreEnd()
            adapter.loadMoreModule.isAutoLoadMore = true
        }
    }

    private fun showDialog(position: Int, list: MutableList<VideoModel>) {
        // This amount is built into the prompt text and then colored; `indexOf` finds its first
        // place in the text.
        val videoDecIntegral = UserMgr.getVideoDecIntegral()
        val text = "播放该视频需要" + videoDecIntegral + "积分"
        val message = SpannableString(text)
        val colorSpan =
            ForegroundColorSpan(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_main_pink
                )
            )
        // The span runs from the amount's start for its length, exclusive at both ends: an amount
        // "20" found at index k covers k to k+2.
        message.setSpan(
            colorSpan,
            text.indexOf(videoDecIntegral),
            text.indexOf(videoDecIntegral) + videoDecIntegral.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        message.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_main_pink)),
            text.indexOf(videoDecIntegral),
            text.indexOf(videoDecIntegral) + videoDecIntegral.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Only the confirm button starts the deduction request.
        DialogUtils.showTipsDialog(
            requireContext(),
            message = message,
            leftText = "取消",
            rightText = "确定",
            rightOnclickListener = {
                decIntegral(position, list)
            }
        )
    }

    private fun decIntegral(position: Int, list: MutableList<VideoModel>) {
        val map = hashMapOf<String, Any>()
        val uid = UserMgr.getUid()
        map["uid"] = uid
        // The progress indicator is dismissed in both the success and the error callback.
        showProgress()
        // Not resent: a lost reply may still have spent the integral.
        getApiService().decIntegral(map)
            .compose(IoMainScheduler())
            .subscribe(object : ResultObserver<NULL>() {
                override fun success(t: NULL) {
                    dismissProgress()
                    // The paid flag is stored before playback starts, so the next tap goes
                    // straight to the player.
                    UserMgr.setPayVideoIntegral()
                    HomeVideoPlayActivity.start(context!!, position, list)
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    dismissProgress()
                }
            })
    }


    /**
     * Asks for the first page as soon as the fragment's data step runs.
     */
    override fun initData() {
        super.initData()
        getVideoList()
    }

    /**
     * 滚动到顶
     */
    fun scrollToTop() {
        view?.findViewById<RecyclerView>(R.id.rc_choice_end)?.scrollToPosition(0)
    }

    /**
     * Starts again from page 1 and runs `block` after either success or error.
     */
    fun refresh(block: (() -> Unit)) {
        pageNum = 1
        getVideoList(block)
    }

    /**
     * Uses the same ids scheme as the game list, but sends no type field.
     */
    private fun getVideoList(block: (() -> Unit)? = null) {
        val buffer = StringBuffer()
        if (pageNum != 1) {
            adapter?.data?.also { list ->
                if (list.isNotEmpty()) {
                    for ((index, item) in list.withIndex()) {
                        if (index != 0) {
                            buffer.append(",")
                        }
                        buffer.append(item.id)
                    }
                }
            }
        }
        val map = hashMapOf<String, String>()
        map["page"] = "$pageNum"
        map["ids"] = buffer.toString()
        // 每页显示个数
        map["pageSize"] = pageSize.toString()

        // The `Disposable` returned by `subscribe` is handed to `addObserver`.
        addObserver(
            getApiService()
                .getVideoList(
                    "${UserMgr.getVideoServiceAddress()}/api.php/index/video_list",
                    map
                )
                .compose(IoMainScheduler())
                .retryWhen(RetryWithDelay(2, 300))
                .subscribe({ rsp ->
                    showHomeVideo(rsp.data)
                    // Runs after the list is applied, so a caller sees the updated adapter.
                    block?.invoke()
                }, {
                    // On an error after the retries, null is passed down so `showHomeVideo` rolls
                    // the page back.
                    showHomeVideo(null)
                    block?.invoke()
                })
        )


    }


    /**
     * Same rules as the game list: a full page of `pageSize` keeps load-more on, a short page ends
     * it, and null counts as a failure.
     */
    private fun showHomeVideo(videoList: MutableList<VideoModel>?) {
        var failed = true
        if (videoList != null) {
            if (pageNum == 1) {
                adapter?.setNewInstance(if (videoList.isEmpty()) null else videoList)
            } else {
                adapter?.addData(videoList)
            }
            if (videoList.size >= pageSize) {
                adapter?.loadMoreModule?.apply {
                    isEnableLoadMore = true
                    loadMoreComplete()
                    failed = false
                }
            } else {
                adapter?.loadMoreModule?.isEnableLoadMore = false
                failed = false
            }
        }
        if (failed) {
            //加载失败 页数要减1
            adapter?.loadMoreModule?.loadMoreFail()
            // A failed page 2 drops `pageNum` to 1, so the next load-more asks for page 2 again.
            if (pageNum > 1) {
                pageNum--
            }
        }
    }
}
