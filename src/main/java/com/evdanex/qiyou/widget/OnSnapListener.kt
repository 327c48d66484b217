/*
 * Receives a fling's target position and the position where scrolling settled.
 */
package com.evdanex.qiyou.widget

import android.view.View

/**
 * SnapHelperProxy 的回调：快速滑动定下目标位置时、滚动停在某一项时。
 */
interface OnSnapListener {
    fun onSnapFromFling(position: Int)

    fun onFinalSnap(view: View, position: Int)
}
