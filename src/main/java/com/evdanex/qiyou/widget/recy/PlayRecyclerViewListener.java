/*
 * Callbacks fired when a timed playback run starts and when it stops.
 */
package com.evdanex.qiyou.widget.recy;

public interface PlayRecyclerViewListener {
    default void onStartScroll() {

    }

    void onStopScroll();
}
