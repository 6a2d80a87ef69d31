/*
 * Totals and deletes the .apk files directly inside the public Download folder, not in its
 * subfolders, and reuses CacheUtil's size formatting.
 */
package com.mobile.webzhuan.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileFilter;

/**
 * 下载的 apk（公共 Download 目录下的 .apk 文件）
 */
public class ApkCacheUtil {

    public static String getTotalCacheSize(Context context) {
        long size = 0;
        for (File f : getApkFiles()) {
            size += f.length();
        }
        return CacheUtil.getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        for (File f : getApkFiles()) {
            f.delete();
        }
    }

    private static File[] getApkFiles() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                // Lower-casing the name lets ".APK" match too.
                return f.isFile() && f.getName().toLowerCase().endsWith(".apk");
            }
        });
        // listFiles gives null when the folder is missing or unreadable; the empty array lets both
        // loops run zero times.
        return files == null ? new File[0] : files;
    }
}
