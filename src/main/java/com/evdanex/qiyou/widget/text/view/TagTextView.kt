/*
 * TextView that appends tags after the content, each one preceded by a space and covered by a
 * ReplacementSpan. The span draws the tag text at three quarters of the line's size, in white on a
 * rounded rectangle, centered on the line's text.
 */
package com.evdanex.qiyou.widget.text.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 文字后面跟小标签（圆角底色的小字，如 VIP）的 TextView。
 */
class TagTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /** 显示 [content]，后面依次跟上 [tags] */
    fun setTextWithTags(content: CharSequence?, tags: List<String>) {
        val builder = SpannableStringBuilder(content ?: "")
        for (tag in tags) {
            builder.append(" ")
            val start = builder.length
            builder.append(tag)
            // Each tag gets a new span, exclusive at both ends, so text inserted next to a tag
            // does not take on its style.
            builder.setSpan(TagSpan(resources.displayMetrics.density), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        text = builder
    }

    /** 画成圆角底色小字的标签 */
    private class TagSpan(private val density: Float) : ReplacementSpan() {

        private val padding = 4 * density

        /**
         * Copies the line's paint so that shrinking the size and changing the color never touch
         * the TextView's own paint.
         */
        private fun tagPaint(paint: Paint) = Paint(paint).apply { textSize = paint.textSize * 0.75f }

        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            // The width is the small text plus 4 dp on each side. fm is left alone, so the line
            // keeps its normal height. Example at density 2: text 30 px wide gives 46.
            return (tagPaint(paint).measureText(text, start, end) + padding * 2).toInt()
        }

        override fun draw(
            canvas: Canvas, text: CharSequence, start: Int, end: Int,
            x: Float, top: Int, y: Int, bottom: Int, paint: Paint
        ) {
            val small = tagPaint(paint)
            val width = small.measureText(text, start, end) + padding * 2
            val metrics = small.fontMetrics
            // Ascent is negative, so this is the middle of the normal text around the baseline y.
            // The background extends half the small text's height plus 1 dp in each direction.
            val centerY = y + (paint.fontMetrics.ascent + paint.fontMetrics.descent) / 2
            val half = (metrics.descent - metrics.ascent) / 2 + density
            val rect = RectF(x, centerY - half, x + width, centerY + half)
            small.color = TAG_COLOR
            canvas.drawRoundRect(rect, 3 * density, 3 * density, small)
            small.color = 0xFFFFFFFF.toInt()
            canvas.drawText(text, start, end, x + padding, centerY - (metrics.ascent + metrics.descent) / 2, small)
        }
    }

    companion object {
        private const val TAG_COLOR = 0xFFFF6A3D.toInt()
    }
}
