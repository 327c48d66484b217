/*
 * Opens the picture selector's image gallery for an activity, with images loaded through
 * GlideEngine.
 */
package com.evdanex.qiyou.util

import android.app.Activity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

/**
 * 选图片，结果回到 onActivityResult 的 PictureConfig.CHOOSE_REQUEST，
 * 用 PictureSelector.obtainMultipleResult 取出（含已选的）。
 */
object PicSelectUtil {

    /** 最多选 [maxNum] 张，[selected] 为已选的图片；选出的图片压缩成 JPEG 文件以便上传 */
    fun selectPic(activity: Activity, maxNum: Int, selected: List<LocalMedia>?) {
        // The calling activity must check for PictureConfig.CHOOSE_REQUEST in onActivityResult;
        // passing the earlier selection opens the gallery with those images already selected.
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .maxSelectNum(maxNum)
            .selectionData(selected)
            .isCompress(true)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }
}
