/*
 * Page snapper that also turns pages on a timer. Attaching it to a ViewPagerLayoutManager list
 * makes the list infinite and starts a main-thread runnable. The runnable scrolls one item and
 * posts itself again after timeInterval milliseconds. start and pause are guarded by runnableAdded
 * so posts never stack, and tearing down callbacks pauses it.
 */
package com.evdanex.qiyou.widget.recy;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 自动轮播：每隔 timeInterval 毫秒向 direction 方向滚一页；手指翻页时一次最多一页。列表设为无限循环。
 */
public class AutoPlaySnapHelper extends PageSnapHelper {
    public static final int LEFT = 1;
    public static final int RIGHT = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int timeInterval;
    /**
     * 滚动方向：LEFT 为位置减一，RIGHT 为位置加一
     */
    private final int direction;
    /**
     * True while autoPlayRunnable is known to be posted; it keeps repeated start calls from
     * posting a second copy.
     */
    private boolean runnableAdded;

    private final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            RecyclerView.LayoutManager layoutManager = mRecyclerView == null ? null : mRecyclerView.getLayoutManager();
            if (layoutManager instanceof ViewPagerLayoutManager) {
                ViewPagerLayoutManager manager = (ViewPagerLayoutManager) layoutManager;
                // The offset is negated in reverse layout to get the position in adapter
                // direction, and any direction other than RIGHT steps by minus one. Example:
                // offset 4 in a normal layout with RIGHT scrolls to 5.
                int currentPosition = manager.getCurrentPositionOffset() * (manager.getReverseLayout() ? -1 : 1);
                ScrollHelper.smoothScrollToPosition(mRecyclerView, manager,
                        direction == RIGHT ? currentPosition + 1 : currentPosition - 1);
                handler.postDelayed(this, timeInterval);
            }
        }
    };

    public AutoPlaySnapHelper(int timeInterval, int direction) {
        this.timeInterval = timeInterval;
        this.direction = direction;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof ViewPagerLayoutManager) {
            ((ViewPagerLayoutManager) recyclerView.getLayoutManager()).setInfinite(true);
            start();
        }
    }

    @Override
    void destroyCallbacks() {
        super.destroyCallbacks();
        pause();
    }

    public void start() {
        if (!runnableAdded) {
            handler.postDelayed(autoPlayRunnable, timeInterval);
            runnableAdded = true;
        }
    }

    public void pause() {
        if (runnableAdded) {
            handler.removeCallbacks(autoPlayRunnable);
            runnableAdded = false;
        }
    }
}
