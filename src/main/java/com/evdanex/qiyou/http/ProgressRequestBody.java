/*
 * Wraps a request body so the upload can report percentage progress. The content type and length
 * come from the wrapped body, but writeTo streams the given file into the sink itself, in
 * 2048-byte chunks. The first pass that writes the whole file reports nothing, and each later pass
 * reports progress after every chunk.
 */
package com.evdanex.qiyou.http;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {
    public static final int UPDATE = 0x01;
    //实际的待包装请求体
    private final RequestBody requestBody;
    //进度回调接口
    private final ProgressListener progressListener;
    private BufferedSink bufferedSink;

    /**
     * Stays false until one writeTo pass has written as many bytes as the file's length, then
     * stays true for this instance, so every later pass reports progress.
     */
    private boolean isVerificationComplete;
    private File file;

    /**
     * 构造函数，赋值
     *
     * @param requestBody      待包装的请求体
     * @param progressListener 回调接口
     * @param file             要上传的文件
     */
    public ProgressRequestBody(RequestBody requestBody, ProgressListener progressListener, File file) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
        this.file = file;
    }

    /**
     * 重写调用实际的请求体的contentType
     *
     * @return MediaType
     */
    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    /**
     * 重写调用实际的请求体的contentLength
     *
     * @return contentLength
     * @throws IOException 异常
     */
    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    /**
     * 重写进行写入
     *
     * @param sink BufferedSink
     * @throws IOException 异常
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");

        // Progress is measured against the file's own length, not contentLength(); an empty file
        // reads -1 at once, so nothing is written or reported.
        long contentLength = randomAccessFile.length();
        long currentBytes = 0;
        int len;
        byte[] buf = new byte[2048];
        try {
            while ((len = randomAccessFile.read(buf)) != -1) {
                sink.write(buf, 0, len);
                currentBytes += len;
                // 第一次完整写入不回调进度
                if (!isVerificationComplete) {
                    isVerificationComplete = currentBytes == contentLength;
                    continue;
                }

                if (null != progressListener) {
                    Log.e("TAG", "上传中 contentLength：" + contentLength + " currentBytes:" + currentBytes);
                    // Integer percent, truncated: with a 10000-byte file and 2048 bytes written,
                    // 2048 / 10000 * 100 = 20.48, which gives 20.
                    progressListener.onProgress((int) ((currentBytes / (double) contentLength) * 100));
                }
            }
        } catch (Exception e) {
            Log.e("TAG","上传中断");
            // 读写出错时请求失败，调用方收到失败回调
            throw e;
        } finally {
            // Runs on success and failure alike, so the file handle is released either way.
            randomAccessFile.close();
            Log.e("TAG","流关闭");
        }

    }

}
