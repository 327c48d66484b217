/*
 * Writes errors to Logcat under one tag; saveLog also appends a timestamped stack trace to log.txt
 * in the app's files directory.
 */
package com.evdanex.qiyou.util;

import android.util.Log;

import com.evdanex.qiyou.QiYouApp;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具。saveLog 把异常追加到应用文件目录下的 log.txt。
 */
public class LogUtil {
    private static final String TAG = "QiYou";

    public static void e(String msg) {
        // String.valueOf turns a null message into the text "null", so Log.e always gets a string.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void saveLog(Throwable throwable) {
        Log.e(TAG, "saveLog", throwable);
        QiYouApp app = QiYouApp.getInstance();
        // Without the app instance or a throwable nothing goes to the file, though the Logcat line
        // above has already run.
        if (app == null || throwable == null) {
            return;
        }
        // The true flag opens the file for appending, so entries build up across calls; a write
        // failure is only logged.
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(app.getFilesDir(), "log.txt"), true))) {
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            throwable.printStackTrace(writer);
        } catch (Exception e) {
            Log.e(TAG, "saveLog failed", e);
        }
    }
}
