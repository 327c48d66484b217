/*
 * Supplies images for Html-rendered text in a TextView. Each image tag gets an empty
 * CenterDrawable at once. Glide then loads the bitmap in the background. When it arrives, the
 * bitmap is scaled down to the TextView's width if needed, placed in the drawable, and the text is
 * reassigned so the layout picks up the new bounds.
 */
package com.evdanex.qiyou.util

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * @Describe 用于在Android中展示富文本时显示来自网络的图片
 */
class NetworkImageGetter(private val textView: TextView) : Html.ImageGetter {

    /**
     * Returns immediately with no bitmap and zero bounds. The Glide target fills the same instance
     * later.
     */
    override fun getDrawable(source: String): Drawable {
        val context = textView.context
        val drawable = CenterDrawable(context)
        Glide.with(context)
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .load(source)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Wider images are scaled down proportionally. For example, 1080×540 into a
                    // 720px view gives factor 0.667 and 720×360. If the view is not laid out yet
                    // (width 0), coerceAtLeast keeps the result at least 1×1.
                    val maxWidth = textView.width
                    if (resource.width > maxWidth) {
                        val factor = maxWidth.toFloat() / resource.width
                        val afterWidth = (resource.width * factor).toInt().coerceAtLeast(1)
                        val afterHeight = (resource.height * factor).toInt().coerceAtLeast(1)
                        drawable.setBounds(0, 0, afterWidth, afterHeight)
                        drawable.setBitmap(resizeBitmap(resource, afterWidth, afterHeight))
                    } else {
                        drawable.setBounds(0, 0, resource.width, resource.height)
                        drawable.setBitmap(resource)
                    }
                    textView.invalidate()
                    // Reassigning the text makes Html spans re-measure with the drawable's new
                    // bounds; invalidate alone does not resize the line.
                    textView.text=textView.text
                }
            })
        return drawable
    }

    /**
     * Builds a new bitmap scaled separately on each axis to exactly the requested size, with
     * filtering on.
     */
    private fun resizeBitmap(resource: Bitmap, afterWidth: Int, afterHeight: Int) :Bitmap{
        val width=resource.width
        val height=resource.height
        val matrix = Matrix()
        val scaleWidth = afterWidth.toFloat() / width
        val scaleHeight = afterHeight.toFloat() / height
        matrix.postScale(scaleWidth, scaleHeight)
        return Bitmap.createBitmap(resource, 0, 0, width, height, matrix, true)
    }
}
