// Stand-in for the superad ad SDK (com.superad.ad_lib): ADManage, which starts the SDK. There is no ad
// network here: start-up always succeeds, reported on the main thread.
package com.superad.ad_lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ADManage {

    public void initSDK(Context context, String appId, final ADInitListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onSuccess);
    }
}
