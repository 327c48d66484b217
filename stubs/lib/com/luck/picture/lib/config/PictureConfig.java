// Stand-in for the PictureSelector 2.x library (com.luck.picture.lib): the request code of a picture
// choice.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
}
