/*
 * Collects the details needed to publish an app and sends them to the server. The app can come
 * either from an APK file picked on the device or from a typed download link, together with an
 * icon and up to nine screenshots. A picked APK starts uploading right away, and its progress and
 * resulting URL are stored in two maps keyed by file path. When the user taps publish, uploadApp
 * checks the form and then either uploads the images straight away or, if the APK is still
 * uploading, sets isRelease and waits. The APK upload callback picks up from there, so the order
 * is always uploadApk, then uploadImage, then release.
 */
package com.evdanex.qiyou.ui.upload

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ScreenUtils
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.NULL
import com.evdanex.qiyou.ext.apiService
import com.evdanex.qiyou.http.UploadBigFileUtils
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.ui.gridimage.FullyGridLayoutManager
import com.evdanex.qiyou.ui.gridimage.adapter.GridImageAdapter
import com.evdanex.qiyou.util.FileUtil
import com.evdanex.qiyou.util.GlideEngine
import com.evdanex.qiyou.util.PicSelectUtil
import com.evdanex.qiyou.util.SoftKeyBoardUtils
import com.evdanex.qiyou.util.UploadManager
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.ToastUtil
import kotlinx.android.synthetic.main.activity_upload_app.*

class UploadAppActivity : BaseCompatActivity() {
    // Set to true just before opening the picker for the icon, and to false before picking or
    // previewing screenshots; onActivityResult reads it to send the picked media to either the
    // icon or the screenshot grid.
    private var isSelectIcon = false
    // Stays null until an icon is picked; uploadApp will not publish while it is null, and
    // uploadImage puts it first in the upload list.
    private var iconLocalMedia: LocalMedia? = null

    private var mAdapter: GridImageAdapter? = null
    private val maxSelectNum = 9 // 图片最大选择数量
    // Falls back to an empty list while the adapter has not been created yet, so callers can call
    // isEmpty without a null check.
    private fun getCoverList(): List<LocalMedia> {
        return mAdapter?.data ?: ArrayList()
    }

    // Passes the limit of 9 and the screenshots already in the adapter to the picker.
    private val onAddPicClickListener =GridImageAdapter.onAddPicClickListener {
        isSelectIcon = false
        PicSelectUtil.selectPic(this, maxSelectNum, mAdapter?.data)
    }


    override fun getRes(): Int {
        return R.layout.activity_upload_app
    }


    override fun initView() {
        /**
         * 保持屏幕常亮
         */
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_page_title)?.text = "上传"

        //截图
        val manager = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        recycler_image.layoutManager = manager
        val itemDecoration = GridSpacingItemDecoration(4, ScreenUtils.dip2px(this, 8f), false)
        recycler_image.addItemDecoration(itemDecoration)
        mAdapter = GridImageAdapter(this, onAddPicClickListener)
        mAdapter?.setSelectMax(maxSelectNum)
        recycler_image.adapter = mAdapter
        // Tapping a screenshot opens a full-screen preview that starts at the tapped position,
        // with downloading from the preview turned off.
        mAdapter?.setOnItemClickListener { _, position ->
            val selectList = mAdapter!!.data
            if (selectList.isNotEmpty()) {
                isSelectIcon = false
                //预览图片
                PictureSelector.create(this@UploadAppActivity)
                    .themeStyle(R.style.picture_default_style)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .isNotPreviewDownload(true)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .openExternalPreview(position, selectList)
            }

        }

        // Applies the starting mode (file upload, because isUploadApp starts as true) before the
        // radio buttons can change it.
        refreshUploadStatus()

        findViewById<RadioButton>(R.id.rb_input_link).setOnClickListener {
            isUploadApp = false
            refreshUploadStatus()
        }
        findViewById<RadioButton>(R.id.rb_upload).setOnClickListener {
            isUploadApp = true
            refreshUploadStatus()
        }

        //上传图标
        findViewById<ImageView>(R.id.iv_icon).setOnClickListener {
            isSelectIcon = true
            PicSelectUtil.selectPic(this, 1, null)
        }

        findViewById<TextView>(R.id.tv_upload).setOnClickListener {
            uploadApp()
        }
        // A different APK cannot be picked while the current one is uploading, because the
        // progress view and the maps are read through currentSelectFilePath.
        findViewById<QMUIFrameLayout>(R.id.layout_upload_app).setOnClickListener {
            if (isUploading()) {
                ToastUtil.show("当前文件正在上传中，请等待上传完成后更换")
            }else {
                selectFile()
            }
        }

    }

    // Returns true only when the current file has no stored URL yet and its progress is between 0
    // and 100; for example, progress 42 with no URL means it is uploading, while progress -1
    // (failed) or a stored URL means it is not.
    private fun isUploading(): Boolean {

        val selectFilePath = currentSelectFilePath ?: return false

        // Covers the case of an empty string, which the elvis check on the line above lets
        // through.
        if (selectFilePath.isNullOrEmpty()) {
            return false
        }

        val apkFileUrl = apkFileUrlMap[selectFilePath]
        val apkFileUploadProgress = apkFileUploadProgressMap[selectFilePath]

        if (apkFileUrl.isNullOrEmpty()
            && (apkFileUploadProgress != null && apkFileUploadProgress in 0..100)
        ) {
            return true
        }

        return false
    }
    private fun refreshUploadStatus() {

        // In upload mode the link box is hidden, and the keyboard is closed so it does not stay
        // open for a field that can no longer be seen.
        if (isUploadApp) {
            et_link.visibility = View.GONE
            layout_upload_app.visibility = View.VISIBLE
            if (et_link.isFocusable) {
                SoftKeyBoardUtils.hideSoftKeyboard(this, listOf(et_link))
            }
        } else {
            et_link.visibility = View.VISIBLE
            layout_upload_app.visibility = View.GONE
        }
    }

    private fun refreshIcon() {

        if (iconLocalMedia != null) {
            val media = iconLocalMedia!!
            val path: String
            // Picks the file that the picker produced: the cropped copy if the image was cropped
            // but not compressed, the original if it was neither, and otherwise the compressed
            // copy.
            path = if (media.isCut && !media.isCompressed) {
                media.cutPath
            } else if (!media.isCut && !media.isCompressed) {
                media.path
            } else {
                media.compressPath
            }

            // Only an original path that is a content URI is turned into a Uri; cropped and
            // compressed outputs are loaded as plain path strings.
            Glide.with(this)
                .load(if (PictureMimeType.isContent(path) && !media.isCut && !media.isCompressed) Uri.parse(
                    path
                ) else path)
                .centerCrop()
                .placeholder(R.color.color_f7)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(findViewById(R.id.iv_icon))
        } else {
            // With no icon chosen, the add-image placeholder is shown.
            findViewById<ImageView>(R.id.iv_icon).setImageResource(R.mipmap.ic_add_image)
        }
    }
    private var isUploadApp = true
    private var currentSelectFilePath: String? = null
    // Lets onActivityResult tell the APK chooser result apart from PictureConfig.CHOOSE_REQUEST.
    private val selectFileRequestCode = 60004

    private fun selectFile() {
        // Asks for a single openable file with the APK MIME type, shown through a system chooser.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.setType("application/vnd.android.package-archive") // 设置文件类型为APK
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false) // 是否允许选择多个文件

        try {
            startActivityForResult(
                Intent.createChooser(intent, "选择文件"),
                selectFileRequestCode
            )
        } catch (ex: ActivityNotFoundException) {
            ToastUtil.show("未找到文件管理应用，请安装文件管理应用后再试")
        }
    }

    // Progress per file path: 0 to 99 while uploading, 100 after success, and -1 after failure.
    // Because it is keyed by path, each earlier file keeps its own state after switching files.
    private val apkFileUploadProgressMap: HashMap<String, Int> = HashMap()
    // Server URL per file path; an entry that is not empty means the upload for that path is
    // finished.
    private val apkFileUrlMap: HashMap<String, String> = HashMap()
    override fun initData() {
        super.initData()
        getPageContent()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that were cancelled or failed are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    if (isSelectIcon) {
                        if (selectList.isNotEmpty()) {
                            iconLocalMedia = selectList[0]
                            refreshIcon()
                        }
                    } else {
                        mAdapter?.setList(selectList)
                        mAdapter?.notifyDataSetChanged()
                    }
                }
                selectFileRequestCode -> {

                    val fileUri: Uri? = data?.data
                    if (fileUri != null) {
                        val filePath =
                            FileUtil.getPathFromUri(this, fileUri)
                        // This must be set before showFileInfo and uploadApk, because both of them
                        // read currentSelectFilePath.
                        currentSelectFilePath = filePath
                        showFileInfo()

                        val s = apkFileUrlMap[filePath]

                        // If this same path was uploaded earlier, its stored URL is reused and the
                        // file is not uploaded again.
                        if (s.isNullOrEmpty()) {
                            uploadApk(filePath)
                        }
                    }
                }
            }
        }
    }

    private fun showFileInfo() {
        tv_upload_file_name.text = currentSelectFilePath
    }

    private fun getPageContent() {
        val param: MutableMap<String, Any> = HashMap()
        // Requests the page content of type "6" and shows its "content" field as HTML in tv_des.
        param["type"] = "6"
        apiService.getPageContent(param)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<Map<String, String>>() {
                override fun success(t: Map<String, String>) {
                    t["content"].let {
                        tv_des.text = Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY)
                    }
                }

            })

    }

    // Built up over several steps: uploadApp adds the text fields, the chosen path adds down_url,
    // and release adds icon and pics. Because it is a field, values stay between publish attempts.
    private val releaseParams: HashMap<String, Any?> = HashMap()
    // Checks the fields in this order: name, package, version, description, then the APK or link
    // for the current mode, then the icon, then the screenshots. The first empty field shows its
    // own hint as the toast and stops.
    private fun uploadApp() {
        val name = et_name?.text.toString().trim()
        val version = et_version?.text.toString().trim()
        val pack = et_package?.text.toString().trim()
        val desc = et_desc?.text.toString().trim()
        val downUrl = et_link?.text.toString().trim()
        val icon = iconLocalMedia
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(et_name.hint.toString())
            return
        }
        if (TextUtils.isEmpty(pack)) {
            ToastUtil.show(et_package.hint.toString())
            return
        }
        if (TextUtils.isEmpty(version)) {
            ToastUtil.show(et_version.hint.toString())
            return
        }
        if (TextUtils.isEmpty(desc)) {
            ToastUtil.show(et_desc.hint.toString())
            return
        }

        if (isUploadApp) {
            val selectFilePath = currentSelectFilePath
            if (selectFilePath == null) {
                ToastUtil.show("请选择你要上传的APK")
                return
            }else {
                if (selectFilePath.isEmpty()) {
                    ToastUtil.show("请选择你要上传的APK")
                    return
                }
            }
        }
        else {
            if (TextUtils.isEmpty(downUrl)) {
                ToastUtil.show(et_link.hint.toString())
                return
            }

            if (!downUrl.startsWith("http://") && !downUrl.startsWith("https://")) {
                ToastUtil.show("请填写正确的应用链接")
                return
            }
        }

        if (icon == null) {
            ToastUtil.show("请上传应用图标")
            return
        }
        val coverList = getCoverList()
        if (coverList.isEmpty()) {
            ToastUtil.show("请上传应用截图")
            return
        }

        // The progress dialog stays open until release succeeds or one of the failure callbacks
        // closes it.
        showProgress()
        releaseParams["uid"] = UserMgr.getUid()
        releaseParams["name"] = name
        releaseParams["package"] = pack
        releaseParams["desc"] = desc
        releaseParams["version"] = version

        if (isUploadApp) {

            // The APK is still uploading, so publishing is left to the onUploadSucceed callback in
            // uploadApk, which checks isRelease.
            if (isUploading()) {
                isRelease = true
                return
            }

            val selectFilePath = currentSelectFilePath!!
            val apkFileUrl = apkFileUrlMap[selectFilePath]
            if (!apkFileUrl.isNullOrEmpty()) {
                releaseParams["down_url"] = apkFileUrl
                uploadImage()
            } else {
                isRelease = true
                uploadApk(selectFilePath)
            }

        } else {
            releaseParams["down_url"] = downUrl
            uploadImage()
        }

    }

    // True while a publish is waiting for the APK upload; each upload callback clears it so the
    // waiting publish runs or fails only once.
    private var isRelease = false

    // Adds icon and pics only when they are not empty, then submits releaseParams; on success it
    // shows a toast and closes the screen.
    fun release(icon: String? = null, images: String? = null) {
        if (!TextUtils.isEmpty(icon)) {
            releaseParams["icon"] = icon
        }
        if (!TextUtils.isEmpty(images)) {
            releaseParams["pics"] = images
        }

        apiService.uploadApp(releaseParams)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<NULL>() {
                override fun success(t: NULL) {
                    ToastUtil.show("应用上传成功")
                    dismissProgress()
                    finish()
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    dismissProgress()
                }
            })
    }

    // Uploads the icon followed by the screenshots in a single batch, so the first returned URL
    // belongs to the icon.
    fun uploadImage() {
        val images: MutableList<LocalMedia> = ArrayList()
        images.add(iconLocalMedia!!)
        val coverList = getCoverList()
        images.addAll(coverList)
        if (images.isNotEmpty()) {
            UploadManager.getInstance()
                .upLoadImageMore(images, object : UploadManager.UploadCallback() {
                    override fun onUploadSuccess(images: MutableList<String>?) {
                        if (images != null && images.isNotEmpty()) {
                            val icon = images[0]
                            // After the icon URL is removed, the remaining screenshot URLs are
                            // joined by listToStr into the pics value.
                            images.removeAt(0)
                            val imgs = UploadManager.listToStr(images)
                            release(icon, imgs)
                        } else {
                            release()
                        }
                    }

                    // An image upload failure ends the publish attempt and closes the progress
                    // dialog without calling release.
                    override fun onUploadFail(errorMsg: String) {
                        ToastUtil.show(errorMsg)
                        dismissProgress()
                    }
                })
        } else {
            release()
        }
    }

    // Wrapped in runOnUiThread so it can be called from any thread. The checks run in this order:
    // a stored URL shows completed, -1 shows failed, and anything else shows the percentage (0
    // when there is no entry).
    private fun updateUploadProgress() {
        runOnUiThread {
            val selectFilePath = currentSelectFilePath
            if (!selectFilePath.isNullOrEmpty()) {
                val apkFileUrl = apkFileUrlMap[selectFilePath]
                val apkFileUploadProgress = apkFileUploadProgressMap[selectFilePath]

                layout_progress?.visibility = View.VISIBLE

                if (!apkFileUrl.isNullOrEmpty()) {

                    pb_progress?.progress = 100
                    tv_progress?.text = "上传完成"

                } else if (apkFileUploadProgress != null && apkFileUploadProgress == -1) {

                    pb_progress?.progress = 0
                    tv_progress?.text = "上传失败"

                } else {

                    pb_progress?.progress = apkFileUploadProgress ?: 0
                    tv_progress?.text = "${apkFileUploadProgress ?: 0}%"
                }
            } else {
                layout_progress?.visibility = View.GONE
            }
        }
    }

    private fun uploadApk(filePath: String) {
        // Progress is set to 0 before the upload starts, so isUploading returns true right away
        // and the progress bar appears.
        apkFileUploadProgressMap[filePath] = 0
        updateUploadProgress()
        UploadManager.getInstance().asyncUploadFile(currentSelectFilePath!!,
            object : UploadManager.UploadTaskListener {
                override fun onUploadSucceed(fileUrl: String?) {
                    // A null URL is stored as an empty string, which the URL checks elsewhere
                    // treat as no URL.
                    apkFileUrlMap[filePath] = fileUrl ?: ""
                    apkFileUploadProgressMap[filePath] = 100
                    updateUploadProgress()

                    // This continues a publish that uploadApp left waiting.
                    if (isRelease) {
                        isRelease = false
                        releaseParams["down_url"] = fileUrl
                        uploadImage()
                    }
                }

                override fun onUploadFailed(errorMsg: String) {
                    // Marks the path as failed so isUploading returns false and a new publish
                    // attempt can restart the upload.
                    apkFileUploadProgressMap[filePath] = -1
                    updateUploadProgress()
                    if (isRelease) {
                        isRelease = false
                        ToastUtil.show(errorMsg)
                        dismissProgress()
                    }
                }
            }, {
                // Progress is held at 99 or below here, so the bar only reaches 100 and "上传完成"
                // once onUploadSucceed has stored the URL.
                apkFileUploadProgressMap[filePath] = if (it >= 100) 99 else it
                updateUploadProgress()
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls UploadBigFileUtils.cancelUpload when the screen is destroyed.
        UploadBigFileUtils.cancelUpload()
    }

}
