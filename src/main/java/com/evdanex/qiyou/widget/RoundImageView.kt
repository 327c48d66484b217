/*
 * Rounded image view that turns oval on in its init block, so a square image is shown as a circle.
 */
package com.evdanex.qiyou.widget

import android.content.Context
import android.util.AttributeSet
import com.makeramen.roundedimageview.RoundedImageView

/**
 * 圆形图片（头像）。
 */
class RoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RoundedImageView(context, attrs, defStyle) {

    init {
        isOval = true
    }
}
