// Stand-in for the PictureSelector 2.x library (com.luck.picture.lib): ScreenUtils' dp to px
// conversion.
package com.luck.picture.lib.tools;

import android.content.Context;

public class ScreenUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
