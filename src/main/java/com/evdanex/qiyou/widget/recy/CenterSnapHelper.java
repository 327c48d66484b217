/*
 * Fling and scroll-end handling for a ViewPagerLayoutManager list. Attaching installs this object
 * as the fling listener, adds a scroll listener and snaps once. When scrolling ends after real
 * movement, the nearest item is smoothly scrolled to the center, and the next idle, now centered,
 * reports onPageSelected. A fling above the minimum velocity is turned into a whole number of
 * items with a decelerating Scroller and handed to ScrollHelper.
 */
package com.evdanex.qiyou.widget.recy;

import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 给 ViewPagerLayoutManager 的列表用：停下时把最近的项滚到正中，快速滑动时按滑出的距离翻到对应的项。
 */
public class CenterSnapHelper extends RecyclerView.OnFlingListener {

    RecyclerView mRecyclerView;
    Scroller mGravityScroller;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        // Set by any non-zero scroll and cleared on idle, so idle states reached without movement
        // do not trigger a snap.
        private boolean scrolled;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolled
                && layoutManager instanceof ViewPagerLayoutManager) {
                scrolled = false;
                ViewPagerLayoutManager manager = (ViewPagerLayoutManager) layoutManager;
                // The snap scroll itself sets scrolled again, so its own idle calls this a second
                // time; that call normally finds delta 0 and reports the page.
                snapToCenterView(manager, manager.onPageChangeListener);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dx != 0 || dy != 0) {
                scrolled = true;
            }
        }
    };

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        ViewPagerLayoutManager layoutManager = (ViewPagerLayoutManager) mRecyclerView.getLayoutManager();
        // Returning false leaves the fling to RecyclerView's default handling; mInterval is the
        // divisor used further down.
        if (layoutManager == null || mRecyclerView.getAdapter() == null || layoutManager.mInterval <= 0) {
            return false;
        }
        boolean vertical = layoutManager.mOrientation == ViewPagerLayoutManager.VERTICAL;
        int velocity = vertical ? velocityY : velocityX;
        if (Math.abs(velocity) <= mRecyclerView.getMinFlingVelocity()) {
            return false;
        }
        // The Scroller only predicts where a fling from origin 0 would end, with no bounds. Both
        // axes are passed in, and only the one along the layout is read.
        mGravityScroller.fling(0, 0, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE,
            Integer.MIN_VALUE, Integer.MAX_VALUE);
        int distance = vertical ? mGravityScroller.getFinalY() : mGravityScroller.getFinalX();
        // Example: with mInterval 500, a predicted distance of 1300 px adds round(2.6) = 3 items,
        // so from offset 2 the target is 5. Reverse layout negates this back to adapter direction.
        int target = layoutManager.getCurrentPositionOffset()
            + Math.round(distance * layoutManager.getDistanceRatio() / layoutManager.mInterval);
        ScrollHelper.smoothScrollToPosition(mRecyclerView, layoutManager,
            layoutManager.getReverseLayout() ? -target : target);
        return true;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        // Re-attaching the same view does nothing, while a different view first tears down the
        // callbacks on the old one.
        if (mRecyclerView == recyclerView) {
            return;
        }
        if (mRecyclerView != null) {
            destroyCallbacks();
        }
        mRecyclerView = recyclerView;
        if (mRecyclerView == null || !(mRecyclerView.getLayoutManager() instanceof ViewPagerLayoutManager)) {
            return;
        }
        ViewPagerLayoutManager layoutManager = (ViewPagerLayoutManager) mRecyclerView.getLayoutManager();
        setupCallbacks();
        mGravityScroller = new Scroller(mRecyclerView.getContext(), new DecelerateInterpolator());
        snapToCenterView(layoutManager, layoutManager.onPageChangeListener);
    }

    void setupCallbacks() throws IllegalStateException {
        // Throws if another fling listener is already set, since RecyclerView holds only one.
        if (mRecyclerView.getOnFlingListener() != null) {
            throw new IllegalStateException("An instance of OnFlingListener already set.");
        }
        mRecyclerView.addOnScrollListener(mScrollListener);
        mRecyclerView.setOnFlingListener(this);
    }

    void destroyCallbacks() {
        mRecyclerView.removeOnScrollListener(mScrollListener);
        mRecyclerView.setOnFlingListener(null);
    }

    /** 最近的项不在正中就滚过去，已在正中就告诉 listener 选中了它 */
    void snapToCenterView(ViewPagerLayoutManager layoutManager,
        ViewPagerLayoutManager.OnPageChangeListener listener) {
        int delta = layoutManager.getOffsetToCenter();
        if (delta != 0) {
            if (layoutManager.getOrientation() == ViewPagerLayoutManager.VERTICAL) {
                mRecyclerView.smoothScrollBy(0, delta);
            } else {
                mRecyclerView.smoothScrollBy(delta, 0);
            }
        } else if (listener != null) {
            listener.onPageSelected(layoutManager.getCurrentPosition());
        }
    }
}
