/*
 * Holds one shared QQ SDK client, created by init with the app's file-provider authority; getQQ
 * returns null until init runs.
 */
package com.evdanex.qiyou.util;

import android.content.Context;

import com.tencent.tauth.Tencent;

public class WXQQ {

    private static Tencent tencent;

    public static void init(Context context) {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context, context.getPackageName() + ".fileProvider");
    }

    public static Tencent getQQ() {
        return tencent;
    }
}
