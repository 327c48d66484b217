// Stand-in for the PictureSelector 2.x library (com.luck.picture.lib): PictureSelector, the entry to
// a picture choice. The choice is the system picker (see PictureSelectionModel.forResult);
// obtainMultipleResult turns the picker's result into LocalMedia, after the pictures already chosen.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    // The last choice started, read back when its result comes in.
    private static Context requestContext;
    private static List<LocalMedia> requestSelection = new ArrayList<>();
    private static int requestMax = Integer.MAX_VALUE;
    private static int requestChooseMode;
    private static boolean requestCompress;

    private final WeakReference<Activity> activity;

    private PictureSelector(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Starts a choice of the given mode, e.g. PictureMimeType.ofImage(). */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode);
    }

    /** Starts the settings of a preview. */
    public PictureSelectionModel themeStyle(int themeStyleId) {
        return new PictureSelectionModel(this, PictureMimeType.ofImage()).themeStyle(themeStyleId);
    }

    Activity getActivity() {
        return activity.get();
    }

    static void rememberRequest(Context context, List<LocalMedia> selection, int max, int chooseMode,
                                boolean compress) {
        requestContext = context.getApplicationContext();
        requestSelection = selection == null ? new ArrayList<LocalMedia>() : new ArrayList<>(selection);
        requestMax = max;
        requestChooseMode = chooseMode;
        requestCompress = compress;
    }

    /**
     * The pictures already chosen when the choice started, then each picked one not among them, up to
     * the maximum. A picked file:// address gives its file path, anything else the address itself.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // Unlike the library, which reads the chosen list from the result intent's extras, this
        // stub rebuilds it from the static state saved by the last forResult, so every result gets
        // the settings and earlier selection of the newest choice started.
        List<LocalMedia> result = new ArrayList<>(requestSelection);
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            if (uri == null || result.size() >= requestMax) {
                continue;
            }
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
            if (contains(result, path)) {
                continue;
            }
            LocalMedia media = new LocalMedia(path, requestChooseMode);
            if (requestCompress && requestContext != null) {
                String compressPath = compress(requestContext, uri, result.size());
                if (compressPath != null) {
                    media.setCompressPath(compressPath);
                    media.setCompressed(true);
                }
            }
            result.add(media);
        }
        return result;
    }

    private static boolean contains(List<LocalMedia> list, String path) {
        for (LocalMedia media : list) {
            if (path.equals(media.getPath())) {
                return true;
            }
        }
        return false;
    }

    /** Re-encodes the picture as a JPEG in the cache directory; null when it cannot be read. */
    private static String compress(Context context, Uri uri, int index) {
        File out = new File(context.getCacheDir(),
                "picture_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
