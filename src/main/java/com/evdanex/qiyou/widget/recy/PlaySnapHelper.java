/*
 * Runs timed playback on a pager layout. start takes the first entry of the duration list,
 * smooth-scrolls one item over that many milliseconds and posts autoPlayRunnable after the same
 * delay. The runnable repeats this with the next entry until the list is empty, then calls pause.
 * runnableAdded is the running flag that start, pause and destroyCallbacks share, and the listener
 * is told when a run starts and when it stops.
 */
package com.evdanex.qiyou.widget.recy;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PlaySnapHelper extends CenterSnapHelper {
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    private ViewPagerLayoutManager mLayoutManager;
    /**
     * This list is consumed from index 0 as steps play, so it must be a mutable list.
     */
    private List<Integer> playAnimationDurationList = null;

    private PlayRecyclerViewListener mPlayRecyclerViewListener;
    /**
     * 滚动方向：LEFT 为位置减一，RIGHT 为位置加一
     */
    private int direction;

    public PlaySnapHelper(int direction) {
        checkDirection(direction);
        // Posting on the main looper keeps every scroll step on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        this.direction = direction;
    }

    public PlaySnapHelper() {
        this(LEFT);
    }

    public void setPlayAnimationDurationList(List<Integer> playAnimationDurationList) {
        this.playAnimationDurationList = playAnimationDurationList;
    }

    public void setPlayRecyclerViewListener(PlayRecyclerViewListener playRecyclerViewListener) {
        this.mPlayRecyclerViewListener = playRecyclerViewListener;
    }

    @Override public void attachToRecyclerView(RecyclerView recyclerView)
        throws IllegalStateException {
        // Attaching again with the same layout manager is a no-op, which makes the repeated calls
        // from the view's constructor and setLayoutManager harmless.
        if (recyclerView == null || recyclerView.getLayoutManager() == null
            || recyclerView.getLayoutManager() == mLayoutManager) {
            return;
        }
        if (mRecyclerView != null) {
            destroyCallbacks();
        }
        mRecyclerView = recyclerView;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // Any other layout manager leaves mRecyclerView set but installs no callbacks and no
        // scroller.
        if (!(layoutManager instanceof ViewPagerLayoutManager)) {
            return;
        }
        mLayoutManager = (ViewPagerLayoutManager) layoutManager;
        setupCallbacks();

        mGravityScroller =
            new Scroller(mRecyclerView.getContext(), new DecelerateInterpolator());
        snapToCenterView(mLayoutManager, mLayoutManager.onPageChangeListener);
        // Playback keeps stepping the position in one direction, so the layout is put into
        // infinite mode.
        mLayoutManager.setInfinite(true);
    }

    private void playItemAnimation(int duration) {
        if (mLayoutManager != null) {
            int currentPosition = mLayoutManager.getCurrentPositionOffset();
            // Reverse layouts report negated offsets, so the sign is flipped before stepping.
            currentPosition *= mLayoutManager.getReverseLayout() ? -1 : 1;
            // For example, current 5 with RIGHT targets 6 and with LEFT targets 4.
            int nextPosition = direction == RIGHT ? currentPosition + 1 : currentPosition - 1;
            ScrollHelper.smoothScrollToPosition(mRecyclerView, mLayoutManager, nextPosition,
                duration);
            // The next step is posted after the same duration as this scroll, so each linear
            // scroll finishes as the next one begins.
            handler.postDelayed(autoPlayRunnable, duration);
        }
    }

    private final Handler handler;
    private boolean runnableAdded;
    private final Runnable autoPlayRunnable = () -> {
        // Once the list is used up, pause clears the flag and fires onStopScroll. For example,
        // [300, 250, 200] plays 300 from start, then 250 and 200 here, and stops after 750 ms.
        if (playAnimationDurationList == null || playAnimationDurationList.isEmpty()) {
            pause();
            return;
        }
        int duration = playAnimationDurationList.get(0);
        playAnimationDurationList.remove(0);
        playItemAnimation(duration);

    };

    @Override void destroyCallbacks() {
        super.destroyCallbacks();
        // The stop callback fires only if a run was active, matching pause.
        if (runnableAdded) {
            handler.removeCallbacks(autoPlayRunnable);
            runnableAdded = false;
            if (mPlayRecyclerViewListener != null) {
                mPlayRecyclerViewListener.onStopScroll();
            }
        }
    }

    public void pause() {
        // Guarding on the flag makes repeated pause calls fire onStopScroll at most once per run.
        if (runnableAdded) {
            handler.removeCallbacks(autoPlayRunnable);
            runnableAdded = false;
            if (mPlayRecyclerViewListener != null) {
                mPlayRecyclerViewListener.onStopScroll();
            }
        }
    }

    public void start() {
        // A null or empty list, or an active run, makes start do nothing, and in that case
        // onStartScroll is not fired.
        if (!runnableAdded) {
            if (playAnimationDurationList != null && !playAnimationDurationList.isEmpty()) {
                int duration = playAnimationDurationList.get(0);
                playAnimationDurationList.remove(0);
                playItemAnimation(duration);
                runnableAdded = true;
                if (mPlayRecyclerViewListener != null) {
                    mPlayRecyclerViewListener.onStartScroll();
                }
            }
        }
    }

    public boolean isRunnableStart() {
        return runnableAdded;
    }


    /**
     * 设置滚动方向
     *
     * @param direction 滚动方向
     */
    public void setDirection(int direction) {
        checkDirection(direction);
        this.direction = direction;
    }


    private void checkDirection(int direction) {
        // Only the values 1 and 2 are accepted. Anything else throws, both in the constructor and
        // in setDirection.
        if (direction != LEFT && direction != RIGHT) {
            throw new IllegalArgumentException("direction should be one of start or end");
        }
    }
}
