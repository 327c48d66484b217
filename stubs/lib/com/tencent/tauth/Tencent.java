// Stand-in for the Tencent QQ open SDK (com.tencent.tauth): Tencent, the QQ client of an app id. There
// is no QQ app here: a share completes at once and reports onComplete (with an empty JSON object) on
// the main thread, so no result comes back through onActivityResultData.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        // All three arguments are ignored here, whereas the QQ SDK builds its client for that app
        // id.
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(new JSONObject()));
    }

    /** Returns whether the result belonged to a QQ request; none is ever pending here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
