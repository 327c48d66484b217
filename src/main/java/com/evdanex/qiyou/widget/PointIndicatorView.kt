/*
 * Row of dots that highlights one index. initIndicator sets the count and start index and
 * re-measures, while playByStartPointToNext moves the highlight and only redraws. The measured
 * width and the drawing use the same dot-row formula, so the row is centered in whatever width the
 * parent gives.
 */
package com.evdanex.qiyou.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 横向轮播下方的圆点，当前位置的点高亮。
 */
class PointIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = 3 * resources.displayMetrics.density
    private val gap = 6 * resources.displayMetrics.density

    var count = 0
        private set
    var current = 0
        private set

    /** 设置点数和起始位置 */
    fun initIndicator(count: Int, startPos: Int) {
        this.count = count
        current = if (startPos in 0 until count) startPos else 0
        requestLayout()
        invalidate()
    }

    /** 高亮到 [position] */
    fun playByStartPointToNext(position: Int) {
        if (position !in 0 until count) return
        current = position
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example at density 2: radius 6 and gap 12 with four dots give 4 × 12 + 3 × 12 = 84 px.
        // Zero dots give 0, because the gap count is clamped.
        val width = (count * radius * 2 + (count - 1).coerceAtLeast(0) * gap).toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((radius * 2).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val start = (width - (count * radius * 2 + (count - 1).coerceAtLeast(0) * gap)) / 2
        for (i in 0 until count) {
            paint.color = if (i == current) 0xFFFF4F7F.toInt() else 0xFFDDDDDD.toInt()
            canvas.drawCircle(start + radius + i * (radius * 2 + gap), height / 2f, radius, paint)
        }
    }
}
