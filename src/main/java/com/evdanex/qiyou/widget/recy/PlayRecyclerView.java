/*
 * Carousel view that plays a timed run of single-item scrolls through PlaySnapHelper and ignores
 * touches while the run is active. The helper is created after super, so the constructor and
 * setLayoutManager both attach it only once a layout manager exists. Either start overload hands a
 * list of per-step durations to the helper, and pause stops the run. While running,
 * dispatchTouchEvent drops every event.
 */
package com.evdanex.qiyou.widget.recy;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evdanex.qiyou.R;
import com.evdanex.qiyou.widget.BetterRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PlayRecyclerView extends BetterRecyclerView {

    private final PlaySnapHelper playSnapHelper;

    public PlayRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public PlayRecyclerView(@NonNull Context context,
        @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayRecyclerView(@NonNull Context context,
        @Nullable AttributeSet attrs,
        @AttrRes int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlayRecyclerView);
        int direction = a.getInt(R.styleable.PlayRecyclerView_direction,
            PlaySnapHelper.RIGHT);
        a.recycle();
        playSnapHelper = new PlaySnapHelper(direction);
        // A layoutManager given in XML was set by super, before the helper existed.
        if (getLayoutManager() != null) {
            playSnapHelper.attachToRecyclerView(this);
        }
    }

    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isRunnableStart()) {
            // Returning false without dispatching means taps and drags have no effect until
            // playback stops.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setPlayRecyclerViewListener(PlayRecyclerViewListener listener) {
        if (playSnapHelper != null) {
            playSnapHelper.setPlayRecyclerViewListener(listener);

        }
    }

    public boolean isRunnableStart() {
        // A missing helper is reported as running, so both start overloads return early instead of
        // dereferencing it.
        if (playSnapHelper == null) {
            return true;
        }
        return playSnapHelper.isRunnableStart();
    }

    public void start(List<Integer> playAnimationDuration) {
        if (isRunnableStart()) {
            return;
        }
        // A null or empty list would leave nothing to play, so no run is started.
        if (playAnimationDuration == null || playAnimationDuration.isEmpty()) {
            return;
        }
        // The helper removes entries from the head of this same list as it plays, so the caller's
        // list is emptied step by step.
        playSnapHelper.setPlayAnimationDurationList(playAnimationDuration);
        playSnapHelper.start();
    }

    public void start() {
        if (isRunnableStart()) {
            return;
        }
        // The default run has 208 steps: 300, 250, 200 and 150 ms, then 200 steps of 100 ms, then
        // 150 back up to 300. That totals 900 + 20000 + 900 = 21800 ms, and each step moves one
        // item, so the scroll speeds up, holds and slows down.
        List<Integer> playAnimationDuration = new ArrayList<>();
        playAnimationDuration.add(300);
        playAnimationDuration.add(250);
        playAnimationDuration.add(200);
        playAnimationDuration.add(150);
        for (int i = 0; i < 200; i++) {
            playAnimationDuration.add(100);
        }
        playAnimationDuration.add(150);
        playAnimationDuration.add(200);
        playAnimationDuration.add(250);
        playAnimationDuration.add(300);
        start(playAnimationDuration);
    }

    public void pause() {
        playSnapHelper.pause();
    }

    @Override public void setLayoutManager(@Nullable RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
        // Attaching reads the current layout manager, so it must follow super. During super's
        // constructor the helper does not exist yet.
        if (playSnapHelper != null) {
            playSnapHelper.attachToRecyclerView(this);
        }
    }
}
