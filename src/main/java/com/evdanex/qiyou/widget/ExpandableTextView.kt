/*
 * Text view that starts clamped to COLLAPSED_LINES lines with an end ellipsis, and toggles the
 * line limit on click when the text is cut off or already expanded. When nothing is cut off, the
 * click is handed to the nearest ancestor that has a click listener, because this view's own
 * listener would otherwise swallow it.
 */
package com.evdanex.qiyou.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * 可展开的文字：默认最多显示 [COLLAPSED_LINES] 行，文字被截断时点击在收起和展开之间切换，
 * 没被截断时点击交给外层（如列表项）处理。
 */
class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var expanded = false

    init {
        ellipsize = TextUtils.TruncateAt.END
        maxLines = COLLAPSED_LINES
        setOnClickListener {
            if (expanded || isTruncated()) {
                expanded = !expanded
                maxLines = if (expanded) Int.MAX_VALUE else COLLAPSED_LINES
            } else {
                var p: View? = parent as? View
                while (p != null && !p.hasOnClickListeners()) p = p.parent as? View
                p?.performClick()
            }
        }
    }

    private fun isTruncated(): Boolean {
        // Before the first layout pass there is no layout, so a click at that point counts as not
        // truncated.
        val textLayout = layout ?: return false
        return lineCount > 0 && textLayout.getEllipsisCount(lineCount - 1) > 0
    }

    /** 设置内容并收起 */
    fun setContent(content: String?) {
        expanded = false
        maxLines = COLLAPSED_LINES
        text = content ?: ""
    }

    companion object {
        const val COLLAPSED_LINES = 3
    }
}
