package com.pelbelor.qiaokao.aphone.common.util;

import android.os.StatFs;

import java.io.File;
import java.util.Locale;

import zhl.common.utils.DisplayUtils;

/**
 * Sizes and removal of files on the device storage, where the app keeps its caches and downloads
 * (zhlhbqkstu/ on the storage root).
 */
public class StorageUtils {

    /** Deletes one file; a missing file or a directory is left alone. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // isFile is false for both directories and missing paths, so delete is reached only for
        // plain files.
        return file.isFile() && file.delete();
    }

    /** Deletes a file, or a directory with everything in it. */
    public static boolean deletePath(String path) {
        return path != null && deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return false;
        }
        // listFiles gives null for a plain file, which then goes straight to delete. The results
        // for the children are not checked. If any child remains, the directory's delete fails and
        // false is returned.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /** Bytes taken by a file, or by everything under a directory; 0 when it does not exist. */
    public static long getDirectorySize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // An unlistable directory adds nothing to the total.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirectorySize(child);
            }
        }
        return size;
    }

    /** {total bytes, available bytes} of the storage the downloads are kept on. */
    public static long[] getDiskSize() {
        try {
            StatFs stat = new StatFs(DisplayUtils.getStoragePath());
            return new long[]{stat.getTotalBytes(), stat.getAvailableBytes()};
        } catch (RuntimeException e) {
            // No such storage (not mounted).
            return new long[]{0, 0};
        }
    }

    /** The available space of that storage as text, e.g. "12.5G". */
    public static String getAvailableSize() {
        // Index 1 holds the available bytes. It is 0 when the storage cannot be read.
        return formatSize(getDiskSize()[1]);
    }

    /** A byte count as text with one decimal: 512B, 3.2K, 45.0M, 1.5G. */
    public static String formatSize(long bytes) {
        // Sizes below 1 K print as whole bytes, with no decimal.
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"K", "M", "G", "T"};
        double value = bytes;
        int unit = -1;
        // unit starts at -1, so the first division selects K. For example, 1572864 bytes become
        // 1536 K, then 1.5 M. The loop stops at T, so larger sizes show as thousands of T.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a '.' on every device locale.
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }
}
