/*
 * Stops this RecyclerView from claiming a gesture until the finger has moved past the touch slop
 * along the layout manager's scroll axis, and farther along that axis than across it. The down
 * point is saved on ACTION_DOWN, and every later ACTION_MOVE is measured from it. In all other
 * cases the stock interception logic decides.
 */
package com.evdanex.qiyou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that only takes over a touch when it moves along the list's own scroll direction, so
 * it sits inside a list or pager that scrolls the other way.
 */
public class BetterRecyclerView extends RecyclerView {

    private final int touchSlop;
    private float downX;
    private float downY;

    public BetterRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public BetterRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BetterRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            return super.onInterceptTouchEvent(e);
        }
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE && getLayoutManager() != null) {
            float dx = Math.abs(e.getX() - downX);
            float dy = Math.abs(e.getY() - downY);
            boolean horizontal = getLayoutManager().canScrollHorizontally();
            // Example for a horizontal list with a slop of 16: a move of dx 10, or of dx 40 and dy
            // 50, returns false, which leaves the gesture to children or to a vertical parent. A
            // move of dx 40 and dy 10 goes on to RecyclerView's own check.
            if (horizontal ? dx <= touchSlop || dy > dx : dy <= touchSlop || dx > dy) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(e);
    }
}
