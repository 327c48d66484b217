/*
 * Wraps a SnapHelper and reports its results. After attaching the helper, it wraps the fling
 * listener that the helper installed and adds a scroll listener. A handled fling reports the
 * helper's target position, and each return to idle reports the snap view's position once per
 * change.
 */
package com.evdanex.qiyou.widget

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/**
 * 包一层 SnapHelper，把对齐结果报给 [OnSnapListener]：fling 时报目标位置，滚动停下时报对齐的那一项。
 */
class SnapHelperProxy(private val snapHelper: SnapHelper) {

    private var listener: OnSnapListener? = null

    private var lastPosition = RecyclerView.NO_POSITION

    fun setOnSnapListener(listener: OnSnapListener) {
        this.listener = listener
    }

    fun attachToRecyclerView(recyclerView: RecyclerView?) {
        // The helper must attach first, so that the fling listener read next is the one it
        // installed. A null view only detaches the helper.
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView ?: return
        val flingListener = recyclerView.onFlingListener
        recyclerView.onFlingListener = object : RecyclerView.OnFlingListener() {
            override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                val handled = flingListener?.onFling(velocityX, velocityY) ?: false
                val layoutManager = recyclerView.layoutManager
                if (handled && layoutManager != null) {
                    val position = snapHelper.findTargetSnapPosition(layoutManager, velocityX, velocityY)
                    if (position != RecyclerView.NO_POSITION) {
                        listener?.onSnapFromFling(position)
                    }
                }
                return handled
            }
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                val layoutManager = rv.layoutManager ?: return
                val view = snapHelper.findSnapView(layoutManager) ?: return
                val position = layoutManager.getPosition(view)
                // lastPosition starts at NO_POSITION, so the first settle always reports, and
                // later idles on the same item report nothing.
                if (position != lastPosition) {
                    lastPosition = position
                    listener?.onFinalSnap(view, position)
                }
            }
        })
    }
}
