/*
 * Uploads local images and files and reports the outcome through callbacks. upLoadImageMore turns
 * picked media into a queue of paths, and upLoadImage works through that queue one path at a time
 * using asyncUploadImage. Each upload starts only after the previous one succeeds, so the URLs
 * come back in input order. Image uploads on the shared instance fill a map from local path to
 * returned URL, which lets later uploads of the same path skip the request. asyncUploadFile
 * handles single files through the large-file uploader and forwards its progress.
 */
package com.evdanex.qiyou.util;

import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;
import com.evdanex.qiyou.entity.UploadFile;
import com.evdanex.qiyou.ext.ExtKt;
import com.evdanex.qiyou.http.HttpUtil;
import com.evdanex.qiyou.http.IOUploadFileListener;
import com.evdanex.qiyou.http.ProgressListener;
import com.evdanex.qiyou.http.UploadBigFileUtils;
import com.evdanex.qiyou.http.result.ResultCallback;
import com.evdanex.qiyou.http.result.ResultEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UploadManager {
    private static UploadManager uploadManager;
    /**
     * Path-to-URL cache. asyncUploadImage writes it, both upload methods read it, and entries last
     * as long as the shared instance.
     */
    private Map<String, String> uploadUrlMap = new HashMap<>();
    public interface UploadTaskListener {

        /**
         * 上传成功
         *
         * @param imgUrl 后台返回的图片地址
         */
        void onUploadSucceed(String imgUrl);

        /**
         * 上传失败
         *
         * @param msg 后台返回的错误信息
         */
        void onUploadFailed(String msg);
    }

    /**
     * Creates the shared instance on first call, so every caller shares the same URL cache.
     */
    public static UploadManager getInstance() {
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }
        return uploadManager;
    }


    /**
     * An empty list skips uploading and reports an empty result list at once.
     */
    public void upLoadImageMore(List<LocalMedia> imgList, final UploadCallback uploadCallback) {
        final List<String> uploadedPath = new ArrayList<>();
        final LinkedList<String> unUploadPath = new LinkedList<>();
        for (LocalMedia item : imgList) {
            String path = ExtKt.getAvailablePath(item);
            unUploadPath.add(path);
        }
        if (unUploadPath.size() > 0) {
            upLoadImage(uploadedPath, unUploadPath, uploadCallback);
        } else {
            uploadCallback.onUploadSuccess(uploadedPath);
        }
    }

    //格式化集合，逗号分割
    public static String listToStr(List<String> pics) {
        // Null or empty input gives null rather than an empty string. Otherwise each item is
        // prefixed with a comma and the leading comma is stripped, e.g. ["a","b"] builds ",a,b"
        // and returns "a,b".
        if (pics == null || pics.isEmpty()) {
            return null;
        }
        StringBuilder viewPic = new StringBuilder();
        if (pics != null && pics.size() > 0) {
            for (String s : pics) {
                viewPic.append(",");
                viewPic.append(s);
            }
        }
        if (!TextUtils.isEmpty(viewPic.toString()) && viewPic.toString().startsWith(",")) {
            viewPic = new StringBuilder(viewPic.substring(1));
        }
        return viewPic.toString();
    }

    /**
     * Each step uploads the head of the queue; on success it records the URL, drops the head and
     * recurses, and an empty queue ends with the collected URLs. The first missing file or failed
     * upload stops the chain, and URLs already collected are not reported.
     */
    private void upLoadImage(final List<String> uploadedPath, final LinkedList<String> unUploadPath, final UploadCallback uploadCallback) {
        if (unUploadPath.size() > 0) {
            String path = unUploadPath.getFirst();
            if (!FileUtil.fileIsExists(path)) {
                uploadCallback.onUploadFail(FILE_NOT_FOUND);
                return;
            }
            asyncUploadImage(path, new UploadTaskListener() {
                @Override
                public void onUploadSucceed(String imgUrl) {
                    uploadedPath.add(imgUrl);
                    // getFirst only peeks, so without this removal the same path would be uploaded
                    // again and again.
                    unUploadPath.removeFirst();
                    upLoadImage(uploadedPath, unUploadPath, uploadCallback);

                }

                @Override
                public void onUploadFailed(String msg) {
                    uploadCallback.onUploadFail(msg);
                }
            });
        } else {
            uploadCallback.onUploadSuccess(uploadedPath);
        }
    }

    /**
     * A null listener or progress listener is allowed. A cached URL for the path is returned
     * without uploading; a fresh result is the uploader's file id, which is not cached.
     */
    public void asyncUploadFile(final String filePath, final UploadTaskListener uploadCallback, final ProgressListener progressListener){
        File file = new File(filePath);
        if (!file.exists()) {
            if (uploadCallback != null) {
                uploadCallback.onUploadFailed(FILE_NOT_FOUND);
            }
            return;
        }
        String value = uploadUrlMap.get(filePath);
        if (!TextUtils.isEmpty(value)) {
            if (uploadCallback != null) {
                uploadCallback.onUploadSucceed(value);
            }
            return;
        }
        UploadBigFileUtils.uploadFile(file, new IOUploadFileListener() {
            @Override
            public void successResult(String fileId) {
                if(uploadCallback != null){
                    uploadCallback.onUploadSucceed(fileId);
                }
            }

            @Override
            public void errorResult(String errorType, String message) {
                if(uploadCallback != null){
                    uploadCallback.onUploadFailed(message);
                }
            }

            @Override
            public void progress(int progress) {
                if(progressListener != null){
                    progressListener.onProgress(progress);
                }
            }
        });
    }

    /**
     * The upload is tagged with the stored uid, which is an empty string when no user is logged
     * in.
     */
    private void asyncUploadImage(final String filePath, final UploadTaskListener uploadCallback) {
        File file = new File(filePath);
        if (!file.exists()) {
            if (uploadCallback != null) {
                uploadCallback.onUploadFailed(FILE_NOT_FOUND);
            }
            return;
        }
        String value = uploadUrlMap.get(filePath);
        if (!TextUtils.isEmpty(value)) {
            if (uploadCallback != null) {
                uploadCallback.onUploadSucceed(value);
            }
            return;
        }
        String uid = UserMgr.getUid();
        HttpUtil.getInstance().upload(file, uid, new ResultCallback<UploadFile>() {
            @Override
            protected void onSuccess(ResultEntity<UploadFile> resultEntity) {
                String uploadPath = resultEntity.getData().getUrl();
                // Cached before notifying, so a repeat upload of this path needs no request.
                uploadUrlMap.put(filePath, uploadPath);
                if (uploadCallback != null) {
                    uploadCallback.onUploadSucceed(resultEntity.getData().getUrl());
                }
            }

            @Override
            protected void onFailure(String msg, int code) {
                // The listener gets the fixed UPLOAD_FAIL text, not the server message.
                super.onFailure(msg, code);
                if (uploadCallback != null) {
                    uploadCallback.onUploadFailed(UPLOAD_FAIL);
                }
            }
        });
    }

    private static final String UPLOAD_FAIL = "上传失败";
    private static final String FILE_NOT_FOUND = "文件不存在";

    /**
     * Batch result: success gets the URLs in input order, failure gets the first error message.
     */
    public static abstract class UploadCallback {

        public abstract void onUploadSuccess(List<String> fileList);


        public abstract void onUploadFail(String msg);
    }
}
