/*
 * Shows a vertically swiped, full-screen feed of videos and plays the one on the current page.
 * `start` passes the list as JSON together with a start index. `initData` parses the list, fills
 * `videoList`, jumps to the index and posts `playRunnable`. Each page change releases all videos
 * and posts `playRunnable` again. `playerPosition` is the shared state between the page callback,
 * `initData` and the runnable. The lifecycle methods forward pause, resume and release to
 * `GSYVideoManager`.
 */
package com.evdanex.qiyou.ui.main

import android.content.Context
import android.content.Intent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.reflect.TypeToken
import com.pass.util.DisplayUtil
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.VideoModel
import com.evdanex.qiyou.ui.main.holder.RecyclerItemNormalHolder
import com.evdanex.qiyou.ui.translation.util.GsonUtils
import com.evdanex.qiyou.util.UnitUtil
import kotlinx.android.synthetic.main.activity_home_video_play.*

class HomeVideoPlayActivity : BaseCompatActivity() {

    companion object {
        /**
         * The list is sent as a JSON string under "video_list". If that extra is missing,
         * `initData` parses "[]" instead.
         */
        fun start(context: Context, position: Int, list: List<VideoModel>) {
            val intent = Intent(context, HomeVideoPlayActivity::class.java)
            intent.putExtra("play_position", position)
            intent.putExtra("video_list", GsonUtils.toJson(list))
            context.startActivity(intent)
        }
    }

    // The page whose video should play. The page callback and `initData` write it, and
    // `playRunnable` reads it.
    private var playerPosition = 0

    private var viewPagerAdapter: ViewPagerAdapter? = null
    private val videoList = mutableListOf<VideoModel>()

    override fun getRes(): Int {
        return R.layout.activity_home_video_play
    }

    override fun isSetStatusBar(): Boolean {
        return false
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        // The status bar is translucent, so the back button is moved below it with a top margin of
        // the status bar height plus 10dp.
        val layoutParams = iv_back.layoutParams as? ConstraintLayout.LayoutParams
        if (layoutParams != null) {
            layoutParams.setMargins(
                0,
                UnitUtil.getStatusBarHeight(this) + DisplayUtil.dip2px(this, 10f),
                0,
                0
            )
            iv_back.layoutParams = layoutParams
        }
        iv_back.setOnClickListener {
            finish()
        }
        viewPagerAdapter = ViewPagerAdapter(this, videoList)
        viewPager2.orientation = ViewPager2.ORIENTATION_VERTICAL
        viewPager2.adapter = viewPagerAdapter
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Any video still playing is stopped before the new page plays.
                GSYVideoManager.releaseAllVideos()
                playerPosition = position
                // Clearing the pending runnable means that after quick swipes only the last
                // selected page gets played.
                viewPager2.removeCallbacks(playRunnable)
                // The delay gives ViewPager2 time to attach the page, so its holder can be found.
                viewPager2.postDelayed(playRunnable, 200)
            }

        })
    }

    override fun initData() {
        super.initData()
        val jsonString = intent.getStringExtra("video_list") ?: "[]"
        val list = GsonUtils.fromJson<MutableList<VideoModel>>(jsonString, object :
            TypeToken<MutableList<VideoModel>>() {}.type)
        // If the extra is absent, the current value of 0 is kept.
        playerPosition = intent.getIntExtra("play_position", playerPosition)
        if (list.isNullOrEmpty()) return
        videoList.addAll(list)
        viewPagerAdapter?.notifyDataSetChanged()
        // The pager only jumps when the index exists in the list. For example, index 2 with 3
        // videos moves straight to page 2, with no animation.
        if (videoList.size > playerPosition) {
            viewPager2.setCurrentItem(playerPosition, false)
        }
        viewPager2.removeCallbacks(playRunnable)
        viewPager2.postDelayed(playRunnable, 500)
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
    }

    // `playerPosition` is read when the runnable runs, not when it is posted, so it follows the
    // latest selected page.
    val playRunnable = Runnable {
        playPosition(playerPosition)
    }

    private fun playPosition(position: Int) {
        // ViewPager2 hosts its pages in an internal RecyclerView, its first child
        val recyclerView = viewPager2.getChildAt(0) as RecyclerView
        // This is null when the page's view is not attached, and then nothing starts.
        val holder = recyclerView.findViewHolderForAdapterPosition(position) as? RecyclerItemNormalHolder
        val data = videoList[position]
        // A video plays if it is not an ad, or if its type is 2. For example, `is_ad`=1 with
        // `type`=2 still plays.
        if (data.is_ad == 0 || data.type == 2) {
            holder?.player?.startPlayLogic()
        }
    }
}
