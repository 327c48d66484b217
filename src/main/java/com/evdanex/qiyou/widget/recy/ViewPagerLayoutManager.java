/*
 * Layout manager that places items one per mInterval along the scroll axis around the center,
 * driven by a single float mOffset. Scrolling only changes mOffset and re-runs layoutItems. That
 * method scraps every child, re-adds the items within reach of the visible span, places each by
 * its distance from mOffset, lets the subclass style it and recycles the rest. In infinite mode
 * offsets are not clamped and positions wrap with a modulo; in reverse layout offsets run through
 * negative values.
 */
package com.evdanex.qiyou.widget.recy;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * 整页滚动的布局：各项沿滚动方向每隔 mInterval 排开，mOffset 为已滚过的距离，偏移为 0 的项居中。
 * 无限模式下首尾相接，可一直滚下去。子类给出项的间距和按偏移设置项的样子。
 */
public abstract class ViewPagerLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = OrientationHelper.HORIZONTAL;
    public static final int VERTICAL = OrientationHelper.VERTICAL;

    /** 项在滚动方向上的尺寸（含装饰和外边距） */
    protected int mDecoratedMeasurement;

    /**
     * Distance scrolled in layout units; with the ratio of 1 returned by getDistanceRatio, it
     * equals pixels.
     */
    float mOffset;
    /**
     * Spacing between item slots, taken from setInterval on every full layout; at zero or less,
     * nothing is laid out.
     */
    float mInterval;
    int mOrientation;
    OnPageChangeListener onPageChangeListener;

    private final boolean mReverseLayout;
    private boolean mInfinite;
    /** 屏幕上的项：位置偏移（无限模式下不取模）到视图 */
    private final SparseArray<View> positionCache = new SparseArray<>();

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    public ViewPagerLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        mOrientation = orientation;
        mReverseLayout = reverseLayout;
    }

    /** 相邻两项的间距 */
    protected abstract float setInterval();

    /** 项布局后按它离中间的偏移设置样子（缩放、透明度等） */
    protected abstract void setItemViewProperty(View itemView, float targetOffset, int parentMiddleValue);

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public boolean getReverseLayout() {
        return mReverseLayout;
    }

    public boolean getInfinite() {
        return mInfinite;
    }

    public void setInfinite(boolean infinite) {
        if (mInfinite == infinite) {
            return;
        }
        mInfinite = infinite;
        requestLayout();
    }

    /** 滚动的像素与 mOffset 的比 */
    public float getDistanceRatio() {
        return 1f;
    }

    float getMaxOffset() {
        // Example with 4 items and mInterval 500: the normal range is 0 to 1500, and the reversed
        // range is -1500 to 0.
        return mReverseLayout ? 0 : (getItemCount() - 1) * mInterval;
    }

    float getMinOffset() {
        return mReverseLayout ? -(getItemCount() - 1) * mInterval : 0;
    }

    /** 居中项的位置偏移，反向布局时为负，无限模式下不取模 */
    int getCurrentPositionOffset() {
        if (mInterval == 0) {
            return 0;
        }
        // Example: mOffset 1240 and mInterval 500 give round(2.48) = 2.
        return Math.round(mOffset / mInterval);
    }

    /** 居中项在适配器里的位置 */
    public int getCurrentPosition() {
        int count = getItemCount();
        if (count == 0) {
            return 0;
        }
        int position = getCurrentPositionOffset() * (mReverseLayout ? -1 : 1);
        // The double modulo keeps negative offsets in range; offset -1 with 5 items gives 4.
        return (position % count + count) % count;
    }

    /** 滚到 position（无限模式下可超出项数）还要滚的像素 */
    public int getOffsetToPosition(int position) {
        float target = (mReverseLayout ? -position : position) * mInterval;
        return Math.round((target - mOffset) * getDistanceRatio());
    }

    /** 让最近的项居中还要滚的像素 */
    int getOffsetToCenter() {
        // Continuing the example, 2 × 500 minus 1240 gives -240 px back toward the centered item.
        return Math.round((getCurrentPositionOffset() * mInterval - mOffset) * getDistanceRatio());
    }

    /** 视图在布局里的位置（无限模式下不取模） */
    public int getLayoutPositionOfView(View view) {
        // positionCache keys are layout offsets, negated here in reverse layout, so the result can
        // run past the item count or below zero. A view not in the cache falls back to its adapter
        // position.
        for (int i = 0; i < positionCache.size(); i++) {
            if (positionCache.valueAt(i) == view) {
                int key = positionCache.keyAt(i);
                return mReverseLayout ? -key : key;
            }
        }
        return getPosition(view);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, all views are recycled and the offset is reset, so a later fill starts at
        // the first item.
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            positionCache.clear();
            mOffset = 0;
            return;
        }
        // Every item's spacing and slot are computed from item 0's size along the axis.
        View first = recycler.getViewForPosition(0);
        measureChildWithMargins(first, 0, 0);
        mDecoratedMeasurement = mOrientation == HORIZONTAL
            ? getDecoratedMeasuredWidth(first) : getDecoratedMeasuredHeight(first);
        recycler.recycleView(first);
        mInterval = setInterval();
        if (!mInfinite) {
            // Outside infinite mode, the offset is pulled back into range, for example after items
            // were removed.
            mOffset = Math.max(getMinOffset(), Math.min(getMaxOffset(), mOffset));
        }
        layoutItems(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? scrollBy(dx, recycler) : 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == VERTICAL ? scrollBy(dy, recycler) : 0;
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        float ratio = getDistanceRatio();
        float target = mOffset + delta / ratio;
        int consumed = delta;
        if (!mInfinite) {
            float bounded = Math.max(getMinOffset(), Math.min(getMaxOffset(), target));
            if (bounded != target) {
                // Example: 3 items, mInterval 500, mOffset 900 and delta 300 aim at 1200, which is
                // clamped to 1000. Only 100 px is reported as consumed, so RecyclerView sees the
                // edge.
                consumed = Math.round((bounded - mOffset) * ratio);
                target = bounded;
            }
        }
        mOffset = target;
        layoutItems(recycler);
        return consumed;
    }

    private int getTotalSpaceMain() {
        return mOrientation == HORIZONTAL
            ? getWidth() - getPaddingLeft() - getPaddingRight()
            : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getTotalSpaceInOther() {
        return mOrientation == HORIZONTAL
            ? getHeight() - getPaddingTop() - getPaddingBottom()
            : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /** 按 mOffset 摆出看得见的项，其余的回收 */
    private void layoutItems(RecyclerView.Recycler recycler) {
        // Every child is scrapped first and re-added below; views that are not reused stay in the
        // scrap list and are recycled at the end.
        detachAndScrapAttachedViews(recycler);
        positionCache.clear();
        int count = getItemCount();
        if (count == 0 || mInterval <= 0) {
            return;
        }
        int spaceMain = getTotalSpaceMain();
        int current = getCurrentPositionOffset();
        // Number of item slots on each side of the centered one that can still overlap the space.
        // Example: space 1080, item 600 and mInterval 500 give ceil(1140 / 500) = 3, so seven
        // slots.
        int half = (int) Math.ceil((spaceMain / 2f + mDecoratedMeasurement) / mInterval);
        for (int k = current - half; k <= current + half; k++) {
            int raw = mReverseLayout ? -k : k;
            // Finite mode skips slots past either end, while infinite mode wraps them onto real
            // positions.
            if (!mInfinite && (raw < 0 || raw >= count)) {
                continue;
            }
            View view = recycler.getViewForPosition((raw % count + count) % count);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            float targetOffset = k * mInterval - mOffset;
            // In the example, the centered item starts at (1080 - 600) / 2 = 240, and each slot
            // moves by its offset from mOffset. The cross axis is centered separately.
            int main = (spaceMain - mDecoratedMeasurement) / 2 + Math.round(targetOffset);
            int other = (getTotalSpaceInOther() - (mOrientation == HORIZONTAL ? height : width)) / 2;
            int left = getPaddingLeft() + (mOrientation == HORIZONTAL ? main : other);
            int top = getPaddingTop() + (mOrientation == HORIZONTAL ? other : main);
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            setItemViewProperty(view, targetOffset, spaceMain / 2);
            positionCache.put(k, view);
        }
        // The scrap list is copied because recycling a view removes it from that list.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }
}
