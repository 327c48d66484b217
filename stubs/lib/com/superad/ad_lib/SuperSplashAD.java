// Stand-in for the superad ad SDK (com.superad.ad_lib): a splash ad. There is no ad to show here, so it
// reports loaded, shown and dismissed at once, on the main thread, and leaves the container empty.
package com.superad.ad_lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SuperSplashAD {

    public SuperSplashAD(Activity activity, ViewGroup container, final SuperSplashADListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdLoad();
            listener.onADShow();
            listener.onADDismissed();
        });
    }
}
