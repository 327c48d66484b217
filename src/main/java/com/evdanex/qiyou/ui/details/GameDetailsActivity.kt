/*
 * Shows a game's details and labels, with two tabs for comments and guides, and drives the
 * download button from the local app table. getGameDetails loads the game by the "id" intent
 * extra, and showGame fills the header and creates the tab fragments once. showStatus sets the
 * button text from two inputs: the AppModel live list of AppEntity rows and the loaded game's
 * download URL. It therefore runs when either one arrives. download either opens download
 * management or inserts a new row for this game.
 */
package com.evdanex.qiyou.ui.details

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.evdanex.qiyou.R
import com.evdanex.qiyou.apps.AppModel
import com.evdanex.qiyou.apps.text
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.DetailGame
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.room.entity.AppEntity
import com.evdanex.qiyou.ui.main.GameListActivity
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.JumpUtils
import com.evdanex.qiyou.util.UnitUtil
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.ToastUtil
import kotlinx.android.synthetic.main.activity_game_details.*

/**
 * 游戏详情（JumpUtils.jumpToGameDetailsPage 打开，extra "id"）：游戏信息和标签，评论、攻略两页；
 * 下载把游戏加入本地应用表，已加入时打开下载管理
 */
class GameDetailsActivity : BaseCompatActivity() {
    // Null until getGameDetails succeeds; showStatus and download do nothing before then.
    private var detailGame: DetailGame? = null
    private var apps: List<AppEntity> = emptyList()
    // The row for this game, matched by download URL; once set it is kept even when the live list
    // has no match.
    private var appEntity: AppEntity? = null
    private lateinit var appModel: AppModel
    private val fragments = mutableListOf<Fragment>()

    override fun getRes(): Int = R.layout.activity_game_details

    override fun initView() {
        iv_back.setOnClickListener { finish() }
        tv_page_title.text = "游戏详情"
        empty_view.setLoadListener {
            empty_view.setLoading()
            getGameDetails()
        }
        tv_tab_comment.setOnClickListener { selectTab(0) }
        tv_tab_capture.setOnClickListener { selectTab(1) }
        tv_download.setOnClickListener { download() }
    }

    override fun initData() {
        super.initData()
        // The observer is registered before the details request, and showStatus returns early
        // until detailGame is set, so whichever of the two arrives second fills in the button.
        appModel = ViewModelProviders.of(this).get(AppModel::class.java)
        appModel.liveList.observe(this) {
            apps = it
            showStatus()
        }
        getGameDetails()
    }

    private fun getGameDetails() {
        getApiService().getGameDetails(hashMapOf("uid" to UserMgr.getUid(), "id" to (intent.getStringExtra("id") ?: "")))
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<DetailGame>() {
                override fun success(t: DetailGame) {
                    detailGame = t
                    showGame(t)
                    empty_view.visibility = View.GONE
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    // Leaves the empty view covering the screen in its failed state; its retry
                    // calls getGameDetails again.
                    empty_view.setLoadFail()
                }
            })
    }

    private fun showGame(game: DetailGame) {
        ImgLoadUtil.load(iv_game_logo, game.icon)
        tv_game_name.text = game.name
        tv_size.text = UnitUtil.formatSize(game.size) + "  评分${game.score}"
        tv_game_des.text = game.introduction
        layout_labels.removeAllViews()
        game.labels?.forEach { label ->
            layout_labels.addView(TextView(this).apply {
                text = label.name
                setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                // 24 px of right padding separates the label texts in layout_labels.
                setPadding(0, 0, 24, 0)
                // Opens that label's game list with an empty type, the label id, and the label
                // name as the page title.
                setOnClickListener { GameListActivity.start(this@GameDetailsActivity, "", label.id, label.name) }
            })
        }
        showStatus()
        // getGameDetails can run again through the empty view's retry; this check keeps the two
        // tab fragments from being created and added a second time.
        if (fragments.isEmpty()) {
            fragments.add(GameCommentFragment.instance(game))
            fragments.add(GameCaptureFragment.instance(game))
            // commitNow adds both fragments synchronously, so the selectTab call that follows can
            // show or hide them at once.
            supportFragmentManager.beginTransaction().apply { fragments.forEach { add(R.id.fl_content, it) } }.commitNow()
            selectTab(0)
        }
    }

    private fun selectTab(index: Int) {
        // Tab clicks made before the details load find no fragments and are ignored.
        if (index >= fragments.size) return
        tv_tab_comment.isSelected = index == 0
        tv_tab_capture.isSelected = index == 1
        supportFragmentManager.beginTransaction().apply {
            // Both fragments stay added and only their visibility changes, so switching tabs keeps
            // each tab's loaded pages.
            fragments.forEachIndexed { i, f -> if (i == index) show(f) else hide(f) }
        }.commitNow()
    }

    /** 下载按钮显示本地应用表里这个游戏的状态 */
    private fun showStatus() {
        val url = detailGame?.down_url ?: return
        // When nothing matches, the previous appEntity is kept instead of being reset to null, so
        // a row that download just inserted still counts until the live list reports it.
        appEntity = apps.firstOrNull { it.downloadUrl == url } ?: appEntity
        // appEntity is null when the game is not queued, so text() receives a null status in that
        // case.
        tv_download.text = appEntity?.let { appModel.getDownloadStatus(it) }.text()
    }

    private fun download() {
        val game = detailGame ?: return
        // Once the game has a row, the button opens download management instead of queueing the
        // game again.
        if (appEntity != null) {
            JumpUtils.jumpToDownloadManagerPage(this)
            return
        }
        // 以游戏 id 为主键，下载任务（TaskDownloadFragment）按游戏 id 找到它
        val entity = AppEntity().apply {
            // game.id must be a decimal integer string, because toInt throws otherwise.
            id = game.id.toInt()
            name = game.name
            icon = game.icon
            appDesc = game.introduction
            downloadUrl = game.down_url
            webPackage = game.package_name
            webVersion = game.version
            // A numeric string such as "1048576" becomes 1048576; a null or non-numeric size
            // becomes 0.
            size = game.size?.toLongOrNull() ?: 0
            score = game.score
            // Download management sorts by this time, newest first.
            queueTimeInMill = System.currentTimeMillis()
        }
        appModel.insertAppEntity(entity)
        // Set at once so a second tap opens download management even before the live list reports
        // the new row.
        appEntity = entity
        showStatus()
        ToastUtil.show("已加入下载队列")
    }
}
