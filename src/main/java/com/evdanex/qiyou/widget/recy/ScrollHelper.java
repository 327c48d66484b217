/*
 * Turns a target position or item view into a pixel offset from the pager layout and
 * smooth-scrolls the view by that offset along the layout's axis. The fixed-duration variant uses
 * a linear interpolator so the speed stays constant over the given time.
 */
package com.evdanex.qiyou.widget.recy;

import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollHelper {
    /**
     * One shared interpolator is reused by every timed scroll.
     */
    private static final LinearInterpolator interpolator = new LinearInterpolator();

    /**
     * 默认滚动时长
     *
     * @param recyclerView     recyclerView
     * @param viewPagerLayoutManager 对应的Layout
     * @param position         要滚动到的位置
     */
    public static void smoothScrollToPosition(RecyclerView recyclerView,
        ViewPagerLayoutManager viewPagerLayoutManager, int position) {
        // A null view or layout manager returns without scrolling.
        if (recyclerView == null || viewPagerLayoutManager == null) {
            return;
        }
        // The layout manager converts the position into the pixel distance from the current scroll
        // offset.
        int offset = viewPagerLayoutManager.getOffsetToPosition(position);
        if (viewPagerLayoutManager.getOrientation() == OrientationHelper.VERTICAL) {
            // Only the axis that matches the orientation moves, and the other axis stays at 0.
            recyclerView.smoothScrollBy(0, offset);
        } else {
            recyclerView.smoothScrollBy(offset, 0);
        }
    }

    /**
     * 指定滚动时长，线性插值
     *
     * @param recyclerView          recyclerView
     * @param viewPagerLayoutManager 对应的Layout
     * @param position              要滚动到的位置
     * @param duration              滚动时长
     */
    public static void smoothScrollToPosition(RecyclerView recyclerView,
        ViewPagerLayoutManager viewPagerLayoutManager, int position, int duration) {
        if (recyclerView == null || viewPagerLayoutManager == null) {
            return;
        }
        int offset = viewPagerLayoutManager.getOffsetToPosition(position);
        if (viewPagerLayoutManager.getOrientation() == OrientationHelper.VERTICAL) {
            // Linear interpolation spreads the offset evenly over duration ms, which lets playback
            // chain its steps by fixed delays.
            recyclerView.smoothScrollBy(0, offset, interpolator, duration);
        } else {
            recyclerView.smoothScrollBy(offset, 0, interpolator, duration);
        }
    }

    /**
     * 滚动到对应ItemView
     *
     * @param recyclerView recyclerView
     * @param itemView     对应的itemView
     */
    public static void smoothScrollToTargetView(RecyclerView recyclerView, View itemView) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a pager layout can map the view to a position, so any other layout manager is
        // ignored.
        if (!(layoutManager instanceof ViewPagerLayoutManager)) {
            return;
        }
        ViewPagerLayoutManager viewPagerLayoutManager = (ViewPagerLayoutManager) layoutManager;
        // The view's layout position is passed to the default-duration scroll.
        int position = viewPagerLayoutManager.getLayoutPositionOfView(itemView);
        smoothScrollToPosition(recyclerView, viewPagerLayoutManager, position);
    }
}
