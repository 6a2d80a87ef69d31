/*
 * Measures and empties the app's internal cache folder and, when external storage is mounted, its
 * external one; sizes are summed recursively and shown through getFormatSize.
 */
package com.mobile.webzhuan.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 应用缓存（内部及外部 cache 目录）
 */
public class CacheUtil {

    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can return null, which getFolderSize counts as 0.
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * Empties the cache folders; the folders themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Children go first because File.delete fails on a non-empty folder; for a plain
                // file listFiles returns null, so the recursion stops there.
                deleteContents(f);
                f.delete();
            }
        }
    }

    /**
     * 格式化大小，如 0B、512KB、1.5MB（最多两位小数）
     */
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int i = 0;
        // Divides by 1024 until the value is under 1024 or the unit is TB: 1536 becomes 1.5 with
        // "KB", while 1023 stays "1023B".
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        // Locale.US symbols keep "." as the decimal mark whatever the device locale is.
        return new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US)).format(size) + units[i];
    }
}
