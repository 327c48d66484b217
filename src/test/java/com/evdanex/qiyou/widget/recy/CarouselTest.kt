/*
 * Tests the carousel lists directly in a bare activity. show binds five 200 px items in a 600 px
 * list and measures and lays it out by hand, so MyViewPagerLayoutManager places its children
 * without a window pass. idle advances the main looper's clock, so auto-play timing is checked
 * step by step. The tests cover advancing, pausing, a cancelled touch, fling limits and a layout
 * manager taken from XML attributes.
 */
package com.evdanex.qiyou.widget.recy

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdanex.qiyou.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CarouselTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun show(list: RecyclerView): MyViewPagerLayoutManager {
        val manager = MyViewPagerLayoutManager(activity)
        list.layoutManager = manager
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 5
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                TextView(activity).apply { layoutParams = RecyclerView.LayoutParams(200, 200) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = "$position"
            }
        }
        activity.setContentView(list, ViewGroup.LayoutParams(600, 200))
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 600, 200)
        return manager
    }

    /**
     * Runs every main-looper task that falls due within the given time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun autoPlayAdvancesOnePageEachIntervalAndStopsWhenPaused() {
        val list = AutoPlayRecyclerView(activity)
        val manager = show(list)
        assertEquals(0, manager.currentPosition)
        // 2100 ms leaves a margin past the first interval. The next 2000 ms then reaches exactly
        // one more page.
        idle(2100)
        assertEquals(1, manager.currentPosition)
        idle(2000)
        assertEquals(2, manager.currentPosition)
        list.pause()
        idle(6000)
        // After pause, 6000 ms, or three intervals, passes without moving.
        assertEquals(2, manager.currentPosition)
        // 手指按下后手势被父布局拦下（收到取消而不是抬起）：照样继续播放
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 10f, 10f, 0))
        idle(2100)
        // Auto-play resumes after the cancel, so one more interval moves to page 3.
        assertEquals(3, manager.currentPosition)
    }

    @Test
    fun carouselAndReelTakeALayoutManagerFromXml() {
        // Sets the layoutManager attribute, which both list classes must turn into a
        // LinearLayoutManager when inflated from XML.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.layoutManager, "androidx.recyclerview.widget.LinearLayoutManager").build()
        assertTrue(AutoPlayRecyclerView(activity, attrs).layoutManager is LinearLayoutManager)
        assertTrue(PlayRecyclerView(activity, attrs).layoutManager is LinearLayoutManager)
    }

    @Test
    fun aFastFlingTurnsOnlyOnePage() {
        val list = AutoPlayRecyclerView(activity)
        val manager = show(list)
        list.pause()
        // fling returns true when it starts. Even at maximum velocity, one fling moves the offset
        // by one page: first to 1, then to 2.
        assertTrue(list.fling(0, list.maxFlingVelocity))
        idle(1000)
        assertEquals(1, manager.currentPositionOffset)
        list.fling(0, list.maxFlingVelocity)
        idle(1000)
        assertEquals(2, manager.currentPositionOffset)
    }
}
