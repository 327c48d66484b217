// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): GSYVideoManager, which keeps the one player
// that is playing and pauses, resumes or releases it with the screen.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.lang.ref.WeakReference;

public class GSYVideoManager {
    private static WeakReference<StandardGSYVideoPlayer> current = new WeakReference<>(null);

    /** Called by a player that starts: any other player playing is released first. */
    public static void setCurrentPlayer(StandardGSYVideoPlayer player) {
        StandardGSYVideoPlayer previous = current.get();
        current = new WeakReference<>(player);
        if (previous != null && previous != player) {
            previous.release();
        }
    }

    /** Called by a player that is released. */
    public static void clearCurrentPlayer(StandardGSYVideoPlayer player) {
        if (current.get() == player) {
            current = new WeakReference<>(null);
        }
    }

    public static void releaseAllVideos() {
        StandardGSYVideoPlayer player = current.get();
        if (player != null) {
            player.release();
        }
    }

    public static void onPause() {
        StandardGSYVideoPlayer player = current.get();
        if (player != null) {
            player.onVideoPause();
        }
    }

    public static void onResume(boolean seek) {
        StandardGSYVideoPlayer player = current.get();
        if (player != null) {
            player.onVideoResume(seek);
        }
    }
}
