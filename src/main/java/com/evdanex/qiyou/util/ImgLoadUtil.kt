/*
 * Loads images into views with Glide and returns early when the view is null; loadHead adds the
 * default head drawable for both loading and failure.
 */
package com.evdanex.qiyou.util

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.evdanex.qiyou.R

/**
 * 用 Glide 加载网络图片。
 */
object ImgLoadUtil {

    fun load(imageView: ImageView?, url: String?) {
        imageView ?: return
        // Glide.with(imageView) ties the request to the view's host, and into replaces any earlier
        // request on the same view.
        Glide.with(imageView).load(url).into(imageView)
    }

    /** 头像、图标：加载中和失败时显示默认图 */
    fun loadHead(imageView: ImageView?, url: String?) {
        imageView ?: return
        Glide.with(imageView).load(url)
            .placeholder(R.drawable.ic_default_head)
            .error(R.drawable.ic_default_head)
            .into(imageView)
    }
}
