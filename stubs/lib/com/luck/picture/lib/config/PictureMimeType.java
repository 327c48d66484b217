// Stand-in for the PictureSelector 2.x library (com.luck.picture.lib): the choose mode for images and
// the content-URI test.
package com.luck.picture.lib.config;

import android.text.TextUtils;

public final class PictureMimeType {

    /** Choose mode: images only. */
    public static int ofImage() {
        return 1;
    }

    /** True for a content:// address. */
    public static boolean isContent(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("content://");
    }
}
