/*
 * Lets the user submit a wish: they enter text, pick one of three categories, may attach up to
 * nine images, and submit through the title bar's right button. makeWish checks the input and
 * shows progress. It then either sends the request at once or first uploads the images through
 * UploadManager and passes the joined result on. makeWishRelease posts the parameter map with
 * retries and finishes the screen on success. Picked images come back through onActivityResult,
 * which replaces the grid's list, and tapping a grid image opens a full-screen preview.
 */
package com.evdanex.qiyou.ui.wishing

import android.content.Intent
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.tools.ScreenUtils
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.NULL
import com.evdanex.qiyou.ext.apiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.ui.gridimage.FullyGridLayoutManager
import com.evdanex.qiyou.ui.gridimage.adapter.GridImageAdapter
import com.evdanex.qiyou.util.GlideEngine
import com.evdanex.qiyou.util.PicSelectUtil
import com.evdanex.qiyou.util.UploadManager
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.ToastUtil

class WishingBottleActivity : BaseCompatActivity() {

    /**
     * Holds the picked media. Its data is the preview source, the list handed back to the picker
     * and the list that gets uploaded.
     */
    private var mAdapter: GridImageAdapter? = null
    /**
     * The same limit goes to both the adapter and the picker, so they agree on nine images.
     */
    private val maxSelectNum = 9
    /**
     * -1 means no category has been picked yet. Tapping a radio button sets it to 0, 1 or 2, and
     * makeWish refuses to submit while it is still -1.
     */
    private var type = -1

    override fun getRes(): Int {
        return R.layout.activity_wishing_bottle
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_page_title)?.text = "许愿瓶"
        findViewById<TextView>(R.id.tv_right)?.text = "提交"
        findViewById<TextView>(R.id.tv_right)?.setOnClickListener { makeWish() }
        // Four columns, matching the span count of 4 given to the spacing decoration below.
        val manager = FullyGridLayoutManager(this, 4, FullyGridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_image).layoutManager = manager
        findViewById<RecyclerView>(R.id.recycler_image).addItemDecoration(
            GridSpacingItemDecoration(
                4,
                ScreenUtils.dip2px(this, 8f),
                false
            )
        )
        mAdapter = GridImageAdapter(this, onAddPicClickListener)
        mAdapter?.setSelectMax(maxSelectNum)
        findViewById<RecyclerView>(R.id.recycler_image).adapter = mAdapter
        // The preview opens at the tapped position over the whole picked list, and nothing opens
        // when that list is empty.
        mAdapter?.setOnItemClickListener { _, position ->
            val selectList = mAdapter!!.data
            if (selectList.isNotEmpty()) {
                PictureSelector.create(this)
                    .themeStyle(R.style.picture_default_style)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .isNotPreviewDownload(true)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .openExternalPreview(position, selectList)
            }
        }
        // Only taps set the category, and each button writes a fixed value.
        findViewById<RadioButton>(R.id.rb_movie).setOnClickListener { type = 0 }
        findViewById<RadioButton>(R.id.rb_cartoon).setOnClickListener { type = 1 }
        findViewById<RadioButton>(R.id.rb_game).setOnClickListener { type = 2 }
    }

    private fun makeWish() {
        var content = findViewById<EditText>(R.id.et_content)?.text.toString()
        // Trimming makes input of only whitespace count as empty.
        content = content.trim()
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("还没输入内容呢")
            return
        }
        if (type == -1) {
            ToastUtil.show("还没有选择愿望类型")
            return
        }
        // Every later outcome hides this again: an upload failure, a request error and a
        // successful send.
        showProgress()
        // makeWishRelease may also add a "pics" entry to this map before it is sent.
        val beanHashMap = HashMap<String, Any?>()
        beanHashMap["uid"] = UserMgr.getUid() //用户id
        beanHashMap["type"] = type // 愿望类型 0:影视求片,1:漫画求书，2:游戏求号
        beanHashMap["content"] = content // 愿望内容
        val list = mAdapter?.data
        // With no images the upload step is skipped and images stays null, so no "pics" entry is
        // added.
        if (list == null || list.isEmpty()) {
            makeWishRelease(beanHashMap, this)
        } else {
            UploadManager.getInstance()
                .upLoadImageMore(list, object : UploadManager.UploadCallback() {
                    override fun onUploadSuccess(images: MutableList<String>) {
                        // The uploaded image strings are joined into one value by listToStr before
                        // the wish is sent.
                        val str = UploadManager.listToStr(images)
                        makeWishRelease(beanHashMap, this@WishingBottleActivity, str)
                    }

                    override fun onUploadFail(errorMsg: String) {
                        ToastUtil.show(errorMsg)
                        dismissProgress()
                    }
                })
        }
    }

    /**
     * The activity is passed in explicitly so the observer callbacks can hide progress and finish
     * the screen.
     */
    private fun makeWishRelease(
        paramsHp: HashMap<String, Any?>,
        activity: WishingBottleActivity,
        images: String? = null
    ) {
        // TextUtils.isEmpty is true for both null and "", so "pics" is only set when there is an
        // image string.
        if (!TextUtils.isEmpty(images)) {
            paramsHp["pics"] = images // 图片链接
        }
        apiService
            .makeWish(paramsHp)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<NULL>() {
                override fun success(t: NULL) {
                    ToastUtil.show("许愿成功")
                    activity.dismissProgress()
                    activity.finish()
                }

                override fun error(msg: String, code: Int) {
                    // The base observer's error handling still runs first, then progress is hidden
                    // so the user can try again.
                    super.error(msg, code)
                    activity.dismissProgress()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results for PictureConfig.CHOOSE_REQUEST are handled, so a cancelled
        // pick leaves the current images in place.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val listMedia = PictureSelector.obtainMultipleResult(data)
            // setList replaces the list rather than adding to it, so the picker's result becomes
            // the whole selection.
            mAdapter?.setList(listMedia)
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Each tap on the add cell opens the picker with the nine-image cap and the current list.
     */
    private val onAddPicClickListener =
        GridImageAdapter.onAddPicClickListener {
            PicSelectUtil.selectPic(this, maxSelectNum, mAdapter?.data)
        }
}
