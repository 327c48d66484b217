/*
 * Turns content Uris into readable file paths, and keeps a small JSON record of a registered phone
 * number in a hidden file under external storage. getPathFromUri first tries a direct path and
 * falls back to copying the stream into the app cache. The two phone-record methods build the same
 * file path and use Gson in UTF-8, so the read finds what the save wrote.
 */
package com.evdanex.qiyou.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.evdanex.qiyou.entity.PhoneSecretSecurity;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具。
 */
public class FileUtil {

    /** 本机注册过账号的记录：外部存储根目录下的隐藏文件，内容为 PhoneSecretSecurity 的 JSON，卸载后仍在 */
    private static final String PHONE_RECORD_FILE = ".qiyou_pss";

    /**
     * Null or empty paths return false without touching the file system.
     */
    public static boolean fileIsExists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /**
     * Uri 转文件路径：file:// 直接取路径；content:// 先查 MediaStore 的 _data 列，
     * 查不到（或不可读）时把内容复制到缓存目录，返回副本路径。失败返回 null
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        // The cursor is closed by try-with-resources; a null cursor or an empty result goes
        // straight to the copy step.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataIndex >= 0) {
                    String path = cursor.getString(dataIndex);
                    // A _data path is returned only if this process can read it; otherwise the
                    // display name is kept for naming the copy.
                    if (path != null && new File(path).canRead()) {
                        return path;
                    }
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    name = cursor.getString(nameIndex);
                }
            }
        } catch (Exception e) {
            // A failed query is only logged, and the copy fallback still runs.
            LogUtil.e("getPathFromUri: " + e.getMessage());
        }
        if (name == null) {
            // Without a display name, the last path segment is cut to its final name part: a
            // segment "a/b.jpg" gives "b.jpg". With no segment the copy is named "file".
            name = uri.getLastPathSegment() == null ? "file" : new File(uri.getLastPathSegment()).getName();
        }
        // The copy sits in the cache directory under that name, and any existing cache file with
        // the same name is overwritten.
        File copy = new File(context.getCacheDir(), name);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            // A null stream from the resolver gives a null result.
            if (in == null) {
                return null;
            }
            // Copies in 8 KB chunks, writing only the n bytes that each read returned.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.e("getPathFromUri: " + e.getMessage());
            return null;
        }
    }

    /** 本机注册过的手机号记录，没有返回 null */
    public static PhoneSecretSecurity getPhoneSecretSecurity() {
        File file = new File(Environment.getExternalStorageDirectory(), PHONE_RECORD_FILE);
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            // Any read or parse failure is logged and treated as no record.
            return new Gson().fromJson(reader, PhoneSecretSecurity.class);
        } catch (Exception e) {
            LogUtil.e("getPhoneSecretSecurity: " + e.getMessage());
            return null;
        }
    }

    /** 注册成功后记下本机注册的手机号（secretSecurity 为手机号的 MD5） */
    public static void savePhoneSecretSecurity(String phone) {
        PhoneSecretSecurity record = new PhoneSecretSecurity();
        record.setPhone(phone);
        // secretSecurity holds the 32-character lowercase hex MD5 of the phone text, as produced
        // by MD5Utils.
        record.setSecretSecurity(MD5Utils.encrypt(phone));
        File file = new File(Environment.getExternalStorageDirectory(), PHONE_RECORD_FILE);
        // Opening the stream truncates the file, so each save replaces the previous record instead
        // of adding to it; failures are only logged.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(new Gson().toJson(record));
        } catch (Exception e) {
            LogUtil.e("savePhoneSecretSecurity: " + e.getMessage());
        }
    }
}
