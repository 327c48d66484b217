/*
 * Computes a file's MD5 digest as uppercase hex, reading the file in 8 KB chunks so it is never
 * loaded into memory whole.
 */
package com.evdanex.qiyou.util.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件工具。
 */
public class FileUtils {

    /** 文件的 MD5，32 位大写十六进制；文件不存在或读不了返回 "" */
    public static String getFileMD5ToString(File file) {
        // Directories and missing files both return the empty string without opening anything.
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // %02X pads each masked byte to two uppercase digits, giving 32 characters;
                // MD5Utils uses lowercase, so results from the two differ in case for the same
                // bytes.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any read error also gives the empty string.
            return "";
        }
    }
}
