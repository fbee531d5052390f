package com.baidu.ugc.download.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * File checks for downloaded resources.
 */
public class FileUtils {

    /** Whether external storage is mounted read-write. */
    public static boolean isSDMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExists(String path) {
        // A null or empty path gives false without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Deletes the file, or the directory with everything in it; true when nothing is left. */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File f) {
        // listFiles returns null on an I/O error, and then only f itself is tried.
        File[] children = f.isDirectory() ? f.listFiles() : null;
        if (children != null) {
            for (File c : children) {
                // Child results are ignored. A child that stays makes the directory delete fail,
                // and the check below then reports false.
                delete(c);
            }
        }
        // A file that is already gone counts as success.
        return f.delete() || !f.exists();
    }
}
