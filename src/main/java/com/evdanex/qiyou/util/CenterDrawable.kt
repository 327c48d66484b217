/*
 * Draws a bitmap horizontally centred within the drawable's bounds, shifted left by half of 32dp.
 * The bitmap is supplied through setBitmap rather than the constructor, so nothing is drawn until
 * it is set.
 */
package com.evdanex.qiyou.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable

import com.pass.util.DisplayUtil

/**
 * 水平居中绘制位图的 Drawable
 */
class CenterDrawable(private val context: Context) : BitmapDrawable() {
    /**
     * Stays null until setBitmap is called; draw skips the bitmap while it is null.
     */
    private var mBitmap: Bitmap? = null
    @Suppress("VIRTUAL_MEMBER_HIDDEN") // android-all has a hidden setBitmap that the SDK does not show
    fun setBitmap(bitmap: Bitmap?): CenterDrawable {
        mBitmap = bitmap
        return this
    }

    /**
     * Left edge is (bounds width − bitmap width − 32dp in px) / 2. For example, bounds 400, bitmap
     * 300 and 32dp = 96px give (400 − 300 − 96) / 2 = 2.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (mBitmap != null) {
            val width = bounds.width()
            canvas.drawBitmap(
                mBitmap!!, ((width - mBitmap!!.width - DisplayUtil.dip2px(context, 32f)) / 2).toFloat(),
                0f, paint
            )
        }
    }
}
