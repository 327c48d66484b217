// Stand-in for the superad ad SDK (com.superad.ad_lib): a reward video ad, shown as soon as it is
// created. There is no video here: it reports loaded, shown, played to the end, the reward and closed,
// on the main thread.
package com.superad.ad_lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SuperRewardVideoAD {

    public SuperRewardVideoAD(Activity activity, final SuperRewardVideoADListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onADLoad();
            listener.onADShow();
            listener.onVideoComplete();
            listener.onReward(new HashMap<String, Object>());
            listener.onADClose();
        });
    }
}
