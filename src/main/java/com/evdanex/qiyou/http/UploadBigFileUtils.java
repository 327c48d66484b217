/*
 * Uploads a file to a server-supplied URL in 1 MB blocks, one request at a time. uploadFile first
 * gets the URL, which is cached in a static field until logout. Then, on an RxJava io thread, it
 * counts blocks, takes the file's MD5 and a session value, and sends the first block. Each block's
 * success callback sends the next one, so blocks go strictly in order. Progress is reported as the
 * share of blocks done, and the last response's file_path goes to successResult. The static cancel
 * flag is checked before each block, so cancelUpload stops the chain before the next block, not
 * during a request.
 */
package com.evdanex.qiyou.http;

import android.text.TextUtils;
import android.util.Log;

import com.evdanex.qiyou.entity.BlockUploadResp;
import com.evdanex.qiyou.entity.UploadUrlInfo;
import com.evdanex.qiyou.ext.ExtKt;
import com.evdanex.qiyou.http.result.ResultCallback;
import com.evdanex.qiyou.http.result.ResultEntity;
import com.evdanex.qiyou.http.retrofit.ResultObserver;
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler;
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay;
import com.evdanex.qiyou.util.MD5Utils;
import com.evdanex.qiyou.util.UserMgr;
import com.evdanex.qiyou.util.zip.FileUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.math.RoundingMode;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class UploadBigFileUtils {
    private static final String TAG = "UploadBigFileUtils";


    /**
     * Block size in bytes; both the block count and the cutFile offsets are derived from it.
     */
    private static final int baseCuttingSize = 1024 * 1024;
    private static String uploadUrl;
    private static boolean isCancel;
    private static boolean isUploadStarted;

    /**
     * Builds one client on first use and reuses it for every block request.
     */
    private static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = HttpClient.build(true);
        }
        return okHttpClient;
    }

    private static OkHttpClient okHttpClient;

    public static void uploadFile(final File file, final IOUploadFileListener ioResultListener) {
        // Checked on the caller's thread, so a missing file fails before any network call.
        if (!file.exists()) {
            Log.i(TAG, "文件不存在");
            ioResultListener.errorResult("-1", "文件不存在");
            return;
        }
        getUploadUrl(new OnGetUploadUrlListener() {
            @Override
            public void onSuccess(String uploadUrl) {
                Observable.just(file).subscribeOn(Schedulers.io()).subscribe(file1 -> {
                    long size = file1.length();
                    // Ceiling division: a 2,621,440-byte file gives 2 full blocks plus a
                    // 524,288-byte remainder, so 3 blocks. An empty file gives 0 blocks, and
                    // cutFile then reports an error for block 0.
                    long blockCount = file1.length() / baseCuttingSize;
                    if (file1.length() % baseCuttingSize != 0) {
                        blockCount = blockCount + 1;
                    }

                    // Resets cancellation for this upload. cancelUpload only sets isCancel once
                    // isUploadStarted is true.
                    isCancel = false;
                    isUploadStarted = true;
                    uploadFile(file1, FileUtils.getFileMD5ToString(file1), MD5Utils.encrypt(System.currentTimeMillis()
                            + 95L + UserMgr.getUid()), size, 1, blockCount, ioResultListener);
                });

            }

            @Override
            public void onError(String code, String msg) {
                ioResultListener.errorResult(code, msg);
            }
        });

    }

    /**
     * 获取 服务器上传地址
     *
     * @param listener
     */
    private static void getUploadUrl(OnGetUploadUrlListener listener) {
        // A cached URL is delivered at once on the caller's thread; otherwise it is fetched,
        // retried through RetryWithDelay, and stored for later uploads.
        if (!TextUtils.isEmpty(uploadUrl)) {
            if (listener != null) {
                listener.onSuccess(uploadUrl);
            }
            return;
        }
        ExtKt.getApiService().getUploadUrl()
                .compose(new IoMainScheduler<>())
                .retryWhen(new RetryWithDelay(2, 300))
                .subscribe(new ResultObserver<UploadUrlInfo>() {
                    @Override
                    protected void success(UploadUrlInfo uploadUrlInfo) {
                        uploadUrl = uploadUrlInfo.getUpload_url();
                        if (listener != null) {
                            listener.onSuccess(uploadUrl);
                        }
                    }

                    @Override
                    protected void error(String msg, int code) {
                        super.error(msg, code);
                        if (listener != null) {
                            listener.onError(String.valueOf(code), msg);
                        }
                    }
                });
    }

    /**
     * currentBlock is 1-based and counts up to totalBlockCount, while blockNum is the 0-based
     * index sent as blob_num; the MD5 and session stay the same for every block.
     */
    private static void uploadFile(File selectedFile, String fileMd5, String session, long totalSize, int currentBlock, long totalBlockCount, IOUploadFileListener ioResultListener) {
        // Checked only when a block is about to start, so a block already in flight still
        // finishes, and the chain then stops here.
        if (isCancel) {
            Log.i(TAG, "取消上传");
            return;
        }
        int blockNum = currentBlock - 1;
        byte[] bytes = cutFile(selectedFile, blockNum, totalBlockCount, ioResultListener);
        if (bytes != null) {
            MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
            RequestBody part = RequestBody.create(bytes, MediaType.parse("multipart/form-data"));
            String fileName = selectedFile.getName();
            multipartBody.addFormDataPart("file_name", fileName);
            multipartBody.addFormDataPart("blob_num", blockNum + "");
            multipartBody.addFormDataPart("total_blob_num", totalBlockCount + "");
            multipartBody.addFormDataPart("size", "" + totalSize);
            multipartBody.addFormDataPart("timestamp", "" + System.currentTimeMillis() / 1000);
            multipartBody.addFormDataPart("file_session", session);
            multipartBody.addFormDataPart("file_md5", fileMd5);
            multipartBody.addFormDataPart("file", fileName, part);
            uploadBlock(multipartBody.build(), new ResultCallback<BlockUploadResp>() {
                @Override
                protected void onSuccess(ResultEntity<BlockUploadResp> blockUploadResp) {
                    // Rounded to two decimals before scaling: block 1 of 3 gives 0.33, reported as
                    // 33, and the last block gives 1.00, reported as 100.
                    double div = div(currentBlock, totalBlockCount, 2) * 100;
                    ioResultListener.progress((int) div);
                    // The next block is sent only from this success callback, so a failed block
                    // ends the upload with errorResult and no later block is sent.
                    if (currentBlock < totalBlockCount) {
                        uploadFile(selectedFile, fileMd5, session, totalSize, currentBlock + 1, totalBlockCount, ioResultListener);
                    } else {
                        String filePath = blockUploadResp.getData().getFile_path();
                        ioResultListener.successResult(filePath);
                    }
                }

                @Override
                protected void onFailure(String msg, int errorCode) {
                    super.onFailure(msg, errorCode);
                    ioResultListener.errorResult(String.valueOf(errorCode), msg);
                }
            });

        } else {
            // cutFile has already reported the error to the listener
            Log.i(TAG, "uploadMedia: getBlock error");
        }
    }

    /**
     * Posts to the cached uploadUrl and returns at once; enqueue delivers the result to
     * resultCallback later.
     */
    private static void uploadBlock(MultipartBody requestBody, ResultCallback<?> resultCallback) {
        Call call = getOkHttpClient().newCall(new Request.Builder()
                .url(uploadUrl)
                .post(requestBody)
                .build());
        call.enqueue(resultCallback);

    }

    /**
     * Reads block blockNum into a byte array. When reading fails, or an empty file has no block to
     * read, it reports error "-1" and returns null.
     */
    private static byte[] cutFile(File selectedFile, int blockNum, long totalBlockCount, IOUploadFileListener ioResultListener) {
        Log.i(TAG, "getBlockThree:000000---" + blockNum);
        byte[] bytes = new byte[baseCuttingSize]; //开始分割文件
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        RandomAccessFile raf = null;
        int n;
        try {
            raf = new RandomAccessFile(selectedFile, "r");
            // The offset is computed as a long, so block indexes of 2048 and up do not overflow
            // int.
            raf.seek(baseCuttingSize * (long) blockNum);
            if (selectedFile.length() % baseCuttingSize != 0) {
                // When the size isn't a multiple of the block size, only the last block reads the
                // remainder; for a 2,621,440-byte file, block 2 reads 524,288 bytes.
                if (blockNum + 1 != totalBlockCount) {
                    n = raf.read(bytes);
                    bs.write(bytes, 0, n);
                } else {
                    bytes = new byte[(int) (selectedFile.length() % baseCuttingSize)];//最后一个block
                    n = raf.read(bytes);
                    bs.write(bytes, 0, n);
                }
            } else {
                // A read that returns -1, as for an empty file, makes write throw
                // IndexOutOfBoundsException, which the catch turns into the error report.
                n = raf.read(bytes);
                bs.write(bytes, 0, n);
            }
            // Copying through the stream keeps only the n bytes actually read.
            bytes = bs.toByteArray();
            raf.close();
            bs.close();
        } catch (IOException | IndexOutOfBoundsException e) {
            ioResultListener.errorResult("-1", "cutFile失败");
            bytes = null;
        }

        return bytes;
    }

    /**
     * Builds each BigDecimal from the double's decimal string and divides with HALF_UP rounding to
     * scale places.
     */
    private static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Clears the cached URL so that the next upload fetches it again.
     */
    public static void logout() {
        uploadUrl = null;
    }

    /**
     * Has no effect before the first upload starts; after that it sets the flag, which the next
     * upload resets.
     */
    public static void cancelUpload() {
        if (isUploadStarted) {
            isCancel = true;
        }
    }
}
