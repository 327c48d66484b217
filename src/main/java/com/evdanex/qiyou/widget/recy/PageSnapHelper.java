/*
 * Decides where a fling on a pager layout should land. It advances at most one page past the
 * current position, or stays on it, and then smooth-scrolls through ScrollHelper.
 */
package com.evdanex.qiyou.widget.recy;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class PageSnapHelper extends CenterSnapHelper {

    public PageSnapHelper() {
    }

    @Override public boolean onFling(int velocityX, int velocityY) {
        ViewPagerLayoutManager layoutManager =
            (ViewPagerLayoutManager) mRecyclerView.getLayoutManager();
        // Returning false leaves the fling to the view's default handling.
        if (layoutManager == null) {
            return false;
        }
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter == null) {
            return false;
        }
        // On a finite layout that already sits at either offset limit, the fling is left unhandled
        // instead of snapping.
        if (!layoutManager.getInfinite() && (layoutManager.mOffset == layoutManager.getMaxOffset()
            || layoutManager.mOffset == layoutManager.getMinOffset())) {
            return false;
        }
        int minFlingVelocity = mRecyclerView.getMinFlingVelocity();
        // The scroller has no bounds here, so its final X or Y is the distance this velocity alone
        // would project.
        mGravityScroller.fling(0, 0, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE,
            Integer.MIN_VALUE, Integer.MAX_VALUE);
        if (layoutManager.mOrientation == OrientationHelper.VERTICAL
            && Math.abs(velocityY) > minFlingVelocity) {
            final int currentPosition = layoutManager.getCurrentPositionOffset();
            // If the projected distance times the distance ratio exceeds one interval, the target
            // is one page further. For example, finalY 600, ratio 1 and interval 500 give offset
            // 1, so position 3 targets 4. A negative projection never exceeds the interval, so the
            // offset is then 0.
            int offset =
                mGravityScroller.getFinalY() * layoutManager.getDistanceRatio() > layoutManager.mInterval
                    ? 1 : 0;
            // For a reverse layout the position and step are negated, so current 3 with offset 1
            // scrolls to -4.
            if (layoutManager.getReverseLayout()) {
                ScrollHelper.smoothScrollToPosition(mRecyclerView, layoutManager,
                    -currentPosition - offset);
            } else {
                ScrollHelper.smoothScrollToPosition(mRecyclerView, layoutManager,
                    currentPosition + offset);
            }
        } else if (layoutManager.mOrientation == OrientationHelper.HORIZONTAL
            && Math.abs(velocityX) > minFlingVelocity) {
            final int currentPosition = layoutManager.getCurrentPositionOffset();
            int offset =
                mGravityScroller.getFinalX() * layoutManager.getDistanceRatio() > layoutManager.mInterval
                    ? 1 : 0;
            if (layoutManager.getReverseLayout()) {
                ScrollHelper.smoothScrollToPosition(mRecyclerView, layoutManager,
                    -currentPosition - offset);
            } else {
                ScrollHelper.smoothScrollToPosition(mRecyclerView, layoutManager,
                    currentPosition + offset);
            }
        }
        // This is reached even when neither velocity beats the minimum, so the fling is reported
        // as handled without any scroll.
        return true;
    }
}
