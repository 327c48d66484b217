// Stand-in for the PictureSelector 2.x library (com.luck.picture.lib): the settings of a picture choice
// or a preview. forResult fires the system picker (ACTION_GET_CONTENT, several pictures when more than
// one may be chosen); openExternalPreview shows the pictures full screen, one page each, and a tap
// closes it. The system picker and this preview have no theme, orientation or download settings, so
// those calls change nothing.
package com.luck.picture.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    private final PictureSelector selector;
    private final int chooseMode;
    private ImageEngine imageEngine;
    private int maxSelectNum = 9;
    private List<LocalMedia> selectionData;
    private boolean compress;

    PictureSelectionModel(PictureSelector selector, int chooseMode) {
        this.selector = selector;
        this.chooseMode = chooseMode;
    }

    /**
     * The theme id is dropped here; in PictureSelector it styles the library's own picker and
     * preview screens.
     */
    public PictureSelectionModel themeStyle(int themeStyleId) {
        return this;
    }

    /**
     * Dropped here; PictureSelector locks its own screens to the requested orientation.
     */
    public PictureSelectionModel setRequestedOrientation(int requestedOrientation) {
        return this;
    }

    /**
     * Ignored here; in PictureSelector it turns off saving a picture from the preview by a long
     * press.
     */
    public PictureSelectionModel isNotPreviewDownload(boolean notPreviewDownload) {
        return this;
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        this.imageEngine = engine;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** The pictures already chosen; the result keeps them and adds the new ones. */
    public PictureSelectionModel selectionData(List<LocalMedia> selectionData) {
        this.selectionData = selectionData;
        return this;
    }

    /** Re-encode each picked picture as a JPEG file (LocalMedia.getCompressPath()). */
    public PictureSelectionModel isCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    /**
     * The system picker started here does not stop the user at maxSelectNum; PictureSelector
     * instead opens its own selection screen, which holds the choice to that limit.
     */
    public void forResult(int requestCode) {
        Activity activity = selector.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(chooseMode == PictureMimeType.ofImage() ? "image/*" : "*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (maxSelectNum > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        PictureSelector.rememberRequest(activity, selectionData, maxSelectNum, chooseMode, compress);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "未找到相册应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The preview is a full-screen dialog over the calling activity, where PictureSelector starts
     * its own preview activity.
     */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        Activity activity = selector.getActivity();
        if (activity == null || medias == null || medias.isEmpty()) {
            return;
        }
        final List<LocalMedia> items = new ArrayList<>(medias);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                String path = shownPath(items.get(index));
                if (imageEngine != null) {
                    imageEngine.loadImage(container.getContext(), path, imageView);
                } else if (path != null) {
                    imageView.setImageURI(PictureMimeType.isContent(path) ? Uri.parse(path) : Uri.fromFile(new File(path)));
                }
                imageView.setOnClickListener(v -> dialog.dismiss());
                container.addView(imageView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(Math.max(0, Math.min(position, items.size() - 1)), false);
        dialog.setContentView(pager);
        dialog.show();
    }

    private static String shownPath(LocalMedia media) {
        if (media.isCompressed()) {
            return media.getCompressPath();
        }
        if (media.isCut()) {
            return media.getCutPath();
        }
        return media.getPath();
    }
}
