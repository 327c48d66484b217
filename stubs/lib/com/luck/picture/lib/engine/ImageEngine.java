// Stand-in for the PictureSelector 2.x library (com.luck.picture.lib): the image loading engine the app
// supplies; the preview loads its pictures through it.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

/**
 * Only loadImage here; the library's interface declares more loading methods.
 */
public interface ImageEngine {

    /** Loads a picture given as a file path or a content:// address. */
    void loadImage(Context context, String url, ImageView imageView);
}
