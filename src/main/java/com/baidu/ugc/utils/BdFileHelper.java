/*
 * Builds the app's fixed storage paths under the external-storage root and provides static helpers
 * for copying, deleting, sizing, reading, writing, bitmap saving and zip/unzip. The path constants
 * are computed once, when the class loads, from Environment.getExternalStorageDirectory(). Most
 * directory getters call mkdirs when the directory is missing and then return the constant path,
 * whether or not creation succeeded. Larger operations are built from smaller ones: getFile uses
 * checkDir, which uses checkSD; copyFile validates its inputs and then calls doCopyFile; zipFiles
 * walks trees through zipFile. Many helpers catch their own exceptions and return null, false, 0
 * or an empty string instead of throwing.
 */
package com.baidu.ugc.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.baidu.ugc.MediaProcessorSdk;
import com.baidu.ugc.download.utils.FileUtils;
import com.baidu.ugc.editvideo.record.RecordConstants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Every member is static and the class holds no mutable state, so the methods can be called
 * without an instance and the class never needs to be constructed.
 */
public class BdFileHelper {

    // SD卡状态错误码
    public static final int ERR_FILE_OK = 0;
    /**
     * The ERR_FILE_* codes are the only values getSdError returns; zero means the storage is
     * mounted for read and write.
     */
    public static final int ERR_FILE_NO_SD = 1;
    public static final int ERR_FILE_SHARED_SD = 2;
    public static final int ERR_FILE_IO_SD = 3;

    // 应用程序目录名
    public final static String APP_DIR_NAME = "nani";

    /**
     * Matches the tail of APP_TEMP_DIR, but without the storage root in front and without the
     * trailing slash.
     */
    public final static String APP_TEMP_DIR_FILTER = "/nani/temp";

    // 应用程序目录
    public final static File EXTERNAL_STORAGE_DIRECTORY = Environment.getExternalStorageDirectory();
    /**
     * APP_DIR always ends with "/", so each derived constant below appends a subdirectory name
     * directly; with storage root R it is R + "/nani/", and APP_TEMP_DIR becomes R +
     * "/nani/temp/".
     */
    public final static String APP_DIR = EXTERNAL_STORAGE_DIRECTORY + "/" + APP_DIR_NAME + "/";

    // 临时文件目录
    public final static String APP_TEMP_DIR = APP_DIR + "temp/";
    // 拍摄缓存数据目录
    public final static String APP_CACHE_DIR = APP_DIR + "cache/";
    // 下载视频目录
    public final static String APP_DOWNLOAD_VIDEO_DIR = APP_DIR + "download_video/";
    // 下载视频绘制缓存目录
    public final static String APP_DOWNLOAD_VIDEO_STICKER_DIR = APP_DIR + ".video_sticker/";
    // 下载视频素材目录
    public final static String APP_DOWNLOAD_VIDEO_MATERIAL_DIR = APP_DIR + ".material_video/";
    // 下载音乐目录
    public final static String APP_DOWNLOAD_MUSIC_DIR = APP_DIR + ".music/";
    // 下载图片目录
    public final static String APP_DOWNLOAD_IMAGE_DIR = APP_DIR + ".image/";
    // 下载文件目录
    public final static String APP_DOWNLOAD_FILE_DIR = APP_DIR + ".file/";
    // 下载缓存目录
    public final static String APP_DOWNLOAD_TEMP_DIR = APP_DIR + ".download/temp/";

    // 代理缓存数据目录
    public final static String APP_PROXY_CACHE_DIR = APP_CACHE_DIR + ".proxy/";
    // 从视频里截出来的封面
    public final static String APP_COVER_FROM_VIDEO_CACHE_DIR = APP_CACHE_DIR + ".cover/";

    // imgCache目录
    public final static String APP_FILE_NAME_IMAGE_CACHE = "imgCache";
    /**
     * Unlike the dot-prefixed download directories, this directory has no leading dot, so it is
     * not a hidden name on the filesystem.
     */
    public final static String APP_IMAGE_CACHE = APP_DIR + APP_FILE_NAME_IMAGE_CACHE + "/";

    // 删除视频数据缓存目录
    public final static String APP_DELETE_VIDEO_DATA_DIR = APP_CACHE_DIR + ".delete/";

    //DCIM/nani目录
    public final static String APP_NANI_DCIM_VIDEO_DIR = EXTERNAL_STORAGE_DIRECTORY + "/" + Environment.DIRECTORY_DCIM  + "/" + APP_DIR_NAME + "/";
    //ffmpeg 日志文件目录
    public final static String APP_FFMPEG_LOG = EXTERNAL_STORAGE_DIRECTORY + "/ffmpeg";

    // 贴纸
    public final static String DIR_STICKER = "sticker";

    /**
     * A null dir returns APP_DIR itself, and any other value gets a trailing slash, so "sticker"
     * gives APP_DIR + "sticker/". An empty string gives APP_DIR + "/", which contains a double
     * slash.
     */
    public static String getPath(String dir) {
        return dir != null ? APP_DIR + dir + "/" : APP_DIR;
    }

    /**
     * Uses the same null rule as getPath but adds no trailing slash, so ("sticker", "a.png") gives
     * APP_DIR + "sticker/a.png".
     */
    public static String getFilePath(String dir, String filePath) {
        return dir != null ? APP_DIR + dir + "/" + filePath : APP_DIR + filePath;
    }

    /**
     * Returns true only when the state is exactly MEDIA_MOUNTED, so a read-only mount and any
     * exception thrown while reading the state both count as unavailable.
     */
    public static boolean checkSD() {
        boolean bRet = false;
        try {
            bRet = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {

        }
        return bRet;
    }

    /**
     * 检查目录，如果不存在且SD卡已挂载则建立
     *
     * @return 是否已有此目录
     */
    public static boolean checkDir(String dir) {

        // The path is resolved before the mount check, so checkDir(null) targets APP_DIR itself.
        String path = getPath(dir);

        if (!checkSD()) {
            return false;
        }
        File fdir = new File(path);

        if (fdir.exists()) {
            return true;
        }
        // mkdirs also creates any missing parents. The method therefore returns true both when the
        // directory already existed and when it was just created, and false only when storage is
        // unmounted or creation fails.
        if (!fdir.mkdirs()) {
            return false;
        }
        return true;
    }


    /**
     * 检查文件是否存在（需SD卡已挂载）
     *
     * @return 是否已有此文件
     */
    public static boolean checkFile(String name) {
        // name is treated as a full path and is not resolved against APP_DIR, yet the check still
        // fails whenever external storage is not mounted.
        if (!checkSD() || StringUtils.isNull(name)) {
            return false;
        }
        try {
            File f = new File(name);

            if (f.exists()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            BdLog.e(e);
        }
        return false;
    }

    /**
     * 获取目录文件
     *
     * @return 指定目录下的文件
     */
    public static File getFile(String dir, String name) {
        // Creating the directory is a side effect of this call, but the file itself is never
        // created; the result is only a File handle. It is null when storage is unmounted or the
        // directory cannot be made.
        if (!checkDir(dir)) {
            return null;
        } else {
            try {
                String path = getFilePath(dir, name);
                File fp = new File(path);
                return fp;
            } catch (SecurityException e) {
                BdLog.e(e.getMessage());
            }
        }
        return null;
    }

    /**
     * 获取目录文件
     *
     * @return 指定目录下的文件输入流
     */
    public static InputStream getInStreamFromFile(String dir, String fileName) {
        File fp = getFile(dir, fileName);
        // A null File from getFile passes straight through and gives a null stream.
        return getInStreamFromFile(fp);
    }

    /**
     * 获取目录文件
     *
     * @return 指定目录下的文件输入流
     */
    public static InputStream getInStreamFromFile(File file) {
        // A missing file or a directory makes FileInputStream throw; the exception is logged and
        // null is returned. On success the caller owns the stream and must close it.
        if (file != null) {
            try {
                InputStream inSteam = new FileInputStream(file);
                return inSteam;
            } catch (Exception e) {
                BdLog.e(e);
            }
        }
        return null;
    }

    /**
     * 复制单个文件到指定文件夹
     *
     * @param oldPath String 原文件路径  如：c:/fqf.txt
     * @param newPath String 目标文件夹路径  如：f:/fqf
     */

    public static void copyFileToDir(String oldPath, String newPath) {
        // The target path is newPath + "/" + the source's name, so copying "/a/b.txt" into "/x"
        // writes "/x/b.txt" and overwrites any existing file there.
        if (StringUtils.isNull(oldPath) || StringUtils.isNull(newPath)) {
            return;
        }
        try {
            File file = new File(oldPath);
            String fileName = file.getName();
            File fileDir = new File(newPath);
            // The target folder is created before the source is checked, so a missing source still
            // leaves an empty target folder behind.
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            if (!(new File(oldPath)).exists() || StringUtils.isNull(fileName)) {
                return;
            }

            InputStream inStream = null;
            FileOutputStream fs = null;
            inStream = new FileInputStream(oldPath);
            fs = new FileOutputStream(newPath + "/" + fileName);
            // Every chunk is written at once, and the running byte total is printed to standard
            // output after each read.
            byte[] buffer = new byte[1444];
            int length;
            int byteCount = 0;
            while ((length = inStream.read(buffer)) != -1) {
                byteCount += length;
                System.out.println(byteCount);
                fs.write(buffer, 0, length);
            }
            inStream.close();
            fs.close();
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    /**
     * 删除文件或目录
     */
    public static void deleteFileOrDir(File file) {
        try {
            if (file.exists()) {
                // Files are deleted directly and subdirectories are handled by recursion, so each
                // directory is emptied before its own delete on the following step.
                if (file.isDirectory()) {
                    File files[] = file.listFiles();
                    for (File f : files) {
                        if (f.isFile()) {
                            f.delete();
                        } else {
                            deleteFileOrDir(f);
                        }
                    }
                }
                // This runs for plain files as well as directories. Any exception is logged rather
                // than thrown, so a partial deletion goes unreported.
                file.delete();
            }
        } catch (Exception e) {
            BdLog.e(e.getMessage());
        }
    }

    /**
     * Copies src file to dst file. If the dst file does not exist, it is created.
     *
     * @param src source file
     * @param dst destination file
     * @throws IOException if an IO error occurs
     */
    public static void copy(File src, File dst) throws IOException {
        // The nested try/finally blocks close out even when a write fails, and close in even when
        // opening dst throws. dst is truncated and then overwritten.
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // The loop ends on any non-positive read count, which for a FileInputStream means
                // end of file.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * 获取应用程序目录下的日志文件，目录不存在时先创建目录。
     *
     * @param logFn 日志文件名
     * @return 日志文件
     */
    public static File createLogFileIfNotFound(String logFn) {
        // Only the directory is created here; the log file itself is left for the caller's first
        // write to create.
        File dir = new File(APP_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(APP_DIR, logFn);
    }

    /**
     * 获取临时文件目录
     *
     * @return 临时文件目录路径
     */
    public static String getTempDir() {
        // The same pattern runs through each getter down to getDownloadVideoMaterialDir: create
        // the directory if it is absent, then return the constant path, which always ends with
        // "/".
        File file = new File(APP_TEMP_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return APP_TEMP_DIR;
    }

    public static String getCacheDir() {
        File file = new File(APP_CACHE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return APP_CACHE_DIR;
    }

    /**
     * 获缓存目录
     *
     * @return 缓存目录路径
     */
    public static String getDataCacheDir(Context context) {
        // This is the app's internal cache directory, not any of the external APP_* paths, and the
        // returned path has no trailing separator.
        return context.getCacheDir().getAbsolutePath();
    }


    /**
     * 获取下载视频目录
     *
     * @return 下载视频目录路径
     */
    public static String getDownloadVideoDir() {
        File file = new File(APP_DOWNLOAD_VIDEO_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return APP_DOWNLOAD_VIDEO_DIR;
    }

    /**
     * 获取下载视频绘制目录
     *
     * @return 下载视频绘制目录路径
     */
    public static String getDownloadVideoStickerDir() {
        File file = new File(APP_DOWNLOAD_VIDEO_STICKER_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return APP_DOWNLOAD_VIDEO_STICKER_DIR;
    }

    /**
     * 获取DCIM/nani视频目录
     *
     * @return DCIM/nani视频目录路径
     */
    public static String getNaniDCIMVideoDir() {
        File file = new File(APP_NANI_DCIM_VIDEO_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return APP_NANI_DCIM_VIDEO_DIR;
    }


    /**
     * 获取下载歌曲目录
     *
     * @return 下载歌曲目录路径
     */
    public static String getDownloadMusicDir() {
        File file = new File(APP_DOWNLOAD_MUSIC_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return APP_DOWNLOAD_MUSIC_DIR;
    }

    /**
     * 获取下载图片目录
     *
     * @return 下载图片目录路径
     */
    public static String getDownloadImageDir() {
        File file = new File(APP_DOWNLOAD_IMAGE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return APP_DOWNLOAD_IMAGE_DIR;
    }

    /**
     * 获取下载文件目录
     *
     * @return 下载目录路径
     */
    public static String getDownloadFileDir() {
        File file = new File(APP_DOWNLOAD_FILE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return APP_DOWNLOAD_FILE_DIR;
    }

    /**
     * 获取代理缓存目录
     *
     * @return 代理缓存目录路径
     */
    public static String getProxyCacheDir() {
        File file = new File(APP_PROXY_CACHE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return APP_PROXY_CACHE_DIR;
    }

    /**
     * 获取截取封面缓存目录
     *
     * @return 截取封面缓存目录
     */
    public static String getCoverCacheDir() {
        File file = new File(APP_COVER_FROM_VIDEO_CACHE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return APP_COVER_FROM_VIDEO_CACHE_DIR;
    }

    public static String getImageCacheDir() {
        File file = new File(APP_IMAGE_CACHE);
        if (!file.exists()) {
            file.mkdirs();
        }
        return APP_IMAGE_CACHE;
    }

    /**
     * 获取删除视频数据缓存目录
     */
    public static String getVideoDeleteDataCacheDir() {
        File file = new File(APP_DELETE_VIDEO_DATA_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return APP_DELETE_VIDEO_DATA_DIR;
    }

    /**
     * 获取下载缓存目录
     *
     * @return 下载缓存目录路径
     */
    public static String getDownloadTempDir() {
        File file = new File(APP_DOWNLOAD_TEMP_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return APP_DOWNLOAD_TEMP_DIR;
    }

    /**
     * 获取下载视频素材目录
     *
     * @return 下载视频素材目录路径
     */
    public static String getDownloadVideoMaterialDir() {
        File file = new File(APP_DOWNLOAD_VIDEO_MATERIAL_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return APP_DOWNLOAD_VIDEO_MATERIAL_DIR;
    }

    /**
     * 获取视频二级临时所在目录
     * @param recordDir 录制的文件夹名
     */
    public static String getRecordTmpDir(String recordDir) {
        // When StringUtils.isNull(recordDir) holds, the base TEMP_VIDEO_FULL_DIR is used
        // unchanged; otherwise recordDir and a separator are appended to it.
        File file = new File(StringUtils.isNull(recordDir) ? RecordConstants.TEMP_VIDEO_FULL_DIR :
                RecordConstants.TEMP_VIDEO_FULL_DIR + recordDir + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The result is rebuilt from the absolute path plus File.separator, so it always ends with
        // a separator, even though File drops trailing slashes.
        return file.getAbsolutePath() + File.separator;
    }

    /**
     * 获取视频所在目录，视频不存在时返回录制临时目录
     */
    public static String getRecordParentDir(String videoPath) {
        // An empty path or a missing video falls back to the default record temp directory instead
        // of a location derived from the argument.
        if(TextUtils.isEmpty(videoPath) || !(new File(videoPath).exists())){
            return getRecordTmpDir("");
        }
        File file = new File(videoPath).getParentFile();
        // getParentFile is null for a bare name such as "clip.mp4", so that case also falls back
        // to the record temp directory.
        if (null == file) {
            return getRecordTmpDir("");
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }

    /**
     * Returns exactly the result of File.delete. Any exception, including the NullPointerException
     * raised by a null file, is swallowed and reported as false.
     */
    public static boolean deleteFile(File file) {
        boolean deleteFlag = false;
        try {
            deleteFlag = file.delete();
        } catch (Exception e) {

        }
        return deleteFlag;
    }

    /**
     * Maps the state: MEDIA_MOUNTED gives ERR_FILE_OK; UNMOUNTED, UNMOUNTABLE and REMOVED give
     * ERR_FILE_NO_SD; SHARED gives ERR_FILE_SHARED_SD; any other state, such as
     * MEDIA_MOUNTED_READ_ONLY or MEDIA_CHECKING, gives ERR_FILE_IO_SD.
     */
    public static int getSdError() {
        String error = Environment.getExternalStorageState();
        int ret = ERR_FILE_OK;
        if (!error.equals(Environment.MEDIA_MOUNTED)) {
            if (error.equals(Environment.MEDIA_UNMOUNTED) || error.equals(Environment.MEDIA_UNMOUNTABLE) || error
                    .equals(Environment.MEDIA_REMOVED)) {
                ret = ERR_FILE_NO_SD;
            } else if (error.equals(Environment.MEDIA_SHARED)) {
                ret = ERR_FILE_SHARED_SD;
            } else {
                ret = ERR_FILE_IO_SD;
            }
        }
        return ret;
    }


    public static boolean deleteFile(String name) {
        // checkFile adds two conditions: external storage must be mounted and the file must exist.
        // If either fails, nothing is deleted and false is returned.
        if (!TextUtils.isEmpty(name) && checkFile(name)) {
            return deleteFile(new File(name));
        }
        return false;
    }

    /**
     * 获取SD卡剩余空间
     */
    public static long getAvailableSize() {
        String filePath;
        // Measures external storage when it is mounted and the system root directory otherwise, so
        // the figure can describe a different volume depending on the mount state.
        if (checkSD()) {
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            filePath = Environment.getRootDirectory().getAbsolutePath();
        }

        if (filePath == null) {
            return 0;
        }

        StatFs statFs = new StatFs(filePath);
        // Both factors are widened to long before multiplying, because the product can exceed int;
        // for example, 2,000,000 blocks of 4096 bytes is 8,192,000,000 bytes.
        return ((long) statFs.getAvailableBlocks())
                * ((long) statFs.getBlockSize());
    }

    /**
     * A missing path gives 0; otherwise the total comes from the recursive getSize, so the same
     * call works for a single file or a whole tree.
     */
    public static long calculateFileSize(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return 0L;
        }
        return getSize(file);
    }

    /**
     * 递归计算文件或目录的大小
     */
    public static long getSize(File file) {
        long size = 0L;
        if (file != null && file.exists()) {
            // A directory's size is the sum of its children's sizes, found by recursion. An empty
            // directory, or one whose listing returns null, counts as 0; the directory entries
            // themselves add nothing.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null || files.length == 0) {
                    return 0L;
                }
                for (File child : files) {
                    size += getSize(child);
                }
            } else if (file != null) {
                size = file.length();
            }
            return size;
        }
        return 0L;
    }

    /**
     * The size here is the int from available() on a freshly opened stream, not File.length, so it
     * never exceeds Integer.MAX_VALUE. A missing file gives 0.
     */
    public static long getFileSize(File file) {
        long size = 0;
        InputStream fis = null;
        try {
            if (file.exists()) {
                fis = new FileInputStream(file);
                size = fis.available();
            }
        } catch (Exception e) {
            BdLog.e(e);
        } finally {
            IoUtils.closeQuietly(fis);
        }
        return size;
    }

    /**
     * File.length already returns 0 for a missing path; the empty-string guard and the catch make
     * null, empty and failing inputs return 0 as well.
     */
    public static long getFileSize(String filePath) {
        try {
            if (TextUtils.isEmpty(filePath)) {
                return 0L;
            }
            return new File(filePath).length();
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Only the image bounds are read. The image counts as long when width × density is at least
     * 100 and height/width lies between 3 and 50 inclusive. For example, 200×900 at density 2
     * gives 400 and a ratio of 4.5, so true; 200×500 gives a ratio of 2.5, so false.
     */
    public static boolean checkIsLongImage(Context context, String tempFile) {
        boolean isLong = false;
        int[] wh = BdFileHelper.getImageFileWH(tempFile);
        // A zero dimension means the path was empty, missing or a directory; returning early also
        // avoids dividing by a zero width.
        if (wh[0] == 0 || wh[1] == 0) {
            return false;
        }
        int minWidth = 100;
        float minAspectRatio = 3f;
        float maxAspectRatio = 50f;
        float oneDp = ScreenUtils.getDensity(context);
        float w = wh[0];
        float h = wh[1];
        float aspectRatio = h/w;
        if (w * oneDp >= minWidth && aspectRatio >= minAspectRatio
                && aspectRatio <= maxAspectRatio) {
            isLong = true;
        }
        return isLong;
    }

    /**
     * 读取本地文件宽高信息
     *
     * @param path
     */
    public static int[] getImageFileWH(String path) {
        // The array starts as {0, 0}, and that is what an empty path, a missing file or a
        // directory returns.
        int[] wh = new int[2];
        if (TextUtils.isEmpty(path)) {
            return wh;
        }
        File file = new File(path);
        if (!file.exists() || file.isDirectory()) {
            return wh;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes the decoder read only the header and fill outWidth and
        // outHeight, without allocating pixel memory for the image.
        options.inJustDecodeBounds = true;
        FileInputStream fi = null;
        try {
            fi = new FileInputStream(file);
            BitmapFactory.decodeStream(fi, null, options);
        } catch (Throwable e) {
            BdLog.e(e);
        } finally {
            IoUtils.closeQuietly(fi);
        }

        // These fields are copied even after a decode error, which is only logged, so the result
        // is whatever the options hold at this point.
        wh[0] = options.outWidth;
        wh[1] = options.outHeight;

        return wh;
    }

    /**
     * 格式化文件大小
     *
     * @param filesize
     * @return
     */
    public static String formatFileSize(long filesize) {
        // Each unit uses truncating integer division with no rounding, so 1536 gives "1KB" and
        // 5,000,000 gives "4MB". The GB threshold, 1073741824, still fits in an int and is
        // compared as a long.
        String formatSize;
        if (filesize < 1024) {
            formatSize = filesize + "B";
        } else if (filesize < 1024 * 1024) {
            formatSize = (filesize / 1024) + "KB";
        } else if (filesize < 1024 * 1024 * 1024) {
            formatSize = (filesize / 1024 / 1024) + "MB";
        } else {
            formatSize = (filesize / 1024 / 1024 / 1024) + "GB";
        }
        return formatSize;
    }

    /**
     * 图片写值目录,删除目录下的原图片。
     *
     * @param path
     * @param name
     * @param bitmap
     */
    public static String saveBitmap(String path, String name, Bitmap bitmap, int imgQuality) {
        // The bitmap is always written as JPEG, whatever extension name has. A null is returned at
        // the first step that fails: making directories, deleting an old file, creating the new
        // one, or an IOException.
        if (bitmap == null) {
            return null;
        }
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    return null;
                }
            }

            file = new File(path, name);
            // An existing file must be deleted successfully first, so createNewFile below runs on
            // a fresh path; a file that cannot be deleted aborts the save.
            if (file.exists()) {
                if (!file.delete()) {
                    return null;
                }
            }

            boolean success = file.createNewFile();
            if (!success) {
                return null;
            }

            fos = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.JPEG, imgQuality, fos);
            return file.getAbsolutePath();
        } catch (IOException e) {
            BdLog.e(e);
        } finally {
            IoUtils.closeQuietly(fos);
        }
        return null;
    }

    public static boolean saveToFile(Bitmap bitmap, String filename) {
        // The short overloads chain toward the full version, supplying JPEG, quality 80 and
        // recycle = true, in that order of defaults.
        return saveToFile(bitmap, filename, 80);
    }

    public static boolean saveToFile(Bitmap bitmap, String filename, int quality) {
        return saveToFile(bitmap, Bitmap.CompressFormat.JPEG, quality, filename);
    }

    public static boolean saveToFile(
            Bitmap bitmap,
            Bitmap.CompressFormat compressFormat,
            int quality,
            String filename) {
        return saveToFile(bitmap, compressFormat, quality, filename, true);
    }

    /**
     * 保存bitmap为file
     */
    public static boolean saveToFile(
            Bitmap bitmap,
            Bitmap.CompressFormat compressFormat,
            int quality,
            String filename,
            boolean recycle) {
        // Parent directories are created and any old file is deleted before writing, and neither
        // step's result is checked. The bitmap is compressed fully into memory and then written in
        // a single call.
        if (bitmap == null || TextUtils.isEmpty(filename)) {
            return false;
        }

        BufferedOutputStream bos = null;
        ByteArrayOutputStream baos = null;

        File file = new File(filename);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }

        if (file.exists()) {
            file.delete();
        }

        boolean success = false;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            baos = new ByteArrayOutputStream();
            bitmap.compress(compressFormat, quality, baos);
            bos.write(baos.toByteArray());
            success = true;
            // The bitmap is recycled only after the write succeeds, so with recycle true the
            // caller must not touch it again after a true return.
            if (recycle) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            BdLog.e(e);
        } finally {
            IoUtils.closeQuietly(baos);
            IoUtils.closeQuietly(bos);
        }
        return success;
    }

    /**
     * 压缩图片
     *
     * @param bmp
     * @param quality
     * @return
     */
    public static byte[] bitmap2Bytes(Bitmap bmp, int quality) {
        // Compresses to JPEG in memory only; a null bmp throws here, because nothing guards it.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return baos.toByteArray();
    }

    public static String saveFile(String dir, String filename, byte[] buffer) {
        if (buffer == null) {
            return null;
        }
        // With a null dir, File(String, String) behaves like File(filename), so the path is taken
        // as given, possibly relative, and getPath below returns it in that same form.
        File file = new File(dir, filename);
        FileOutputStream fos = null;
        try {
            String parent_dir = file.getParent();
            if (!StringUtils.isNull(parent_dir)) {
                File fileDir = new File(parent_dir);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
            }

            // An existing file is replaced. If delete or createNewFile fails, the method gives
            // null and writes nothing.
            if (file.exists()) {
                if (!file.delete()) {
                    return null;
                }
            }
            boolean success = file.createNewFile();
            if (!success) {
                return null;
            }
            fos = new FileOutputStream(file);

            fos.write(buffer, 0, buffer.length);
            fos.flush();
            // The stream is closed here to finish the write, and closed again quietly in finally;
            // that second close covers the exception paths.
            fos.close();
            return file.getPath();
        } catch (Exception e) {
            BdLog.e(e.getMessage());
        } finally {
            IoUtils.closeQuietly(fos);
        }
        return null;
    }

    /**
     * 抽取视频的第一帧图片 保存到本地
     *
     * @param videoPath 本地视频地址
     * @param imagePath 存在地址
     * @return 抽帧和保存过程中未抛出异常时返回true
     */
    public static boolean saveFirstFrame(String videoPath, String imagePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        boolean isSuccess = false;
        // setDataSource is outside the try, so a bad videoPath throws to the caller instead of
        // returning false.
        retriever.setDataSource(videoPath);
        try {
            // getFrameAtTime with no argument lets the retriever choose the frame. A true result
            // means only that nothing threw, since the boolean returned by saveToFile is not
            // consulted.
            Bitmap bitmap = retriever.getFrameAtTime();
            BdFileHelper.saveToFile(bitmap, imagePath);
            isSuccess = true;
        } catch (Throwable e) {
            BdLog.e(e);
        } finally {
            IoUtils.closeQuietly(retriever);
        }
        return isSuccess;
    }

    /**
     * Copy source file to target file.
     *
     * @param srcFile
     *            source file.
     * @param destFile
     *            target file.
     * @return Copy successed or not.
     */
    public static boolean copyFile(File srcFile, File destFile) throws IOException {
        boolean result = false;
        if (srcFile == null) {
            result = false;
        } else if (destFile == null) {
            result = false;
        } else if (!srcFile.exists()) {
            result = false;
        } else if (srcFile.isDirectory()) {
            result = false;
        } else if (srcFile.getCanonicalPath().equals(destFile.getCanonicalPath())) { // 文件路径相同
            result = false;
        } else {
            File deskPar = destFile.getParentFile();
            // mkdirs returns false when the folder already exists, so the isDirectory check tells
            // an existing parent apart from one that could not be created.
            if (deskPar != null && !deskPar.mkdirs() && !deskPar.isDirectory()) // 无法创建父文件夹
            {
                result = false;
            } else if (!destFile.exists() || destFile.canWrite()) {
                result = doCopyFile(srcFile, destFile);
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 通过FileChannel分段（每段最多30MB）复制文件
     */
    private static boolean doCopyFile(File srcFile, File destFile) {
        // An existing directory at the destination is refused here, because FileOutputStream
        // cannot open it.
        if (destFile.exists() && destFile.isDirectory()) {
            return false;
        }
        FileInputStream in = null;
        FileOutputStream out = null;
        FileChannel inC = null;
        FileChannel outC = null;
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(destFile);
            inC = in.getChannel();
            outC = out.getChannel();
            long size = inC.size();
            long count = size;
            long position = 0;
            // transferFrom may move fewer bytes than requested, so position advances by the actual
            // count and the loop repeats until the whole size is copied. A 70 MiB file is copied
            // as 30, 30 and then 10 MiB.
            while (position < size) {
                count = size - position;
                int countkeep = 30 * 1024 * 1024;
                if (count > countkeep) {
                    count = countkeep;
                }
                position += outC.transferFrom(inC, position, count);
            }
        } catch (Exception e) {
            // 文件复制失败
            BdLog.e(e);
            return false;
        } finally {
            // Each channel is closed before its stream, with the output closed first; all four
            // closes run even when the copy throws.
            IoUtils.closeQuietly(outC);
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(inC);
            IoUtils.closeQuietly(in);
        }
        return true;
    }
    /**
     * Copies bytes from a large (over 2GB) <code>InputStream</code> to an
     * <code>OutputStream</code>.
     * <p>
     * This method uses the provided buffer, so there is no need to use a
     * <code>BufferedInputStream</code>.
     * </p>
     *
     * @param input
     *            the <code>InputStream</code> to read from
     * @param output
     *            the <code>OutputStream</code> to write to
     * @param buffer
     *            the buffer to use for the copy
     * @return the number of bytes copied
     * @throws NullPointerException
     *             if the input or output is null
     * @throws IOException
     *             if an I/O error occurs
     */
    public static long copyLarge(final InputStream input, final OutputStream output, final byte[] buffer)
            throws IOException {
        long count = 0;
        int n = 0;
        // Reads until the end-of-stream marker -1 and keeps the total in a long, so counts past 2
        // GB do not overflow. Neither stream is closed here; the caller owns both.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Copies bytes from a large (over 2GB) <code>InputStream</code> to an
     * <code>OutputStream</code>.
     * <p>
     * This method buffers the input internally, so there is no need to use a
     * <code>BufferedInputStream</code>. The buffer size is 4096 bytes.
     * </p>
     *
     * @param input
     *            the <code>InputStream</code> to read from
     * @param output
     *            the <code>OutputStream</code> to write to
     * @return the number of bytes copied
     * @throws NullPointerException
     *             if the input or output is null
     * @throws IOException
     *             if an I/O error occurs
     */
    public static long copyLarge(final InputStream input, final OutputStream output) throws IOException {
        // Allocates a new 4096-byte buffer for each call.
        return copyLarge(input, output, new byte[4096]);
    }

    public static String readFile(File file) {
        InputStream in = null;
        StringBuilder sb = new StringBuilder();
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            while ((bytesRead = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, bytesRead);
            }
            sb.append(new String(bytes.toByteArray()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(in);
        }

        return sb.toString();
    }

    /**
     * 读取文件末尾指定长度的内容
     *
     * @param filePath
     * @param maxLen
     * @return
     */
    public static String readFile(String filePath, long maxLen) {
        // A blank path, a non-positive maxLen or a missing file returns "" without opening
        // anything.
        if (StringUtils.isNull(filePath) || maxLen <= 0) {
            return "";
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        InputStream in = null;
        try {
            final long fileLength = file.length();
            in = new FileInputStream(file);
            // Skips to the last maxLen bytes; a 5000-byte file with maxLen 1024 skips 3976 and
            // reads 1024, while a file shorter than maxLen is read whole. The cut is counted in
            // bytes, so a multi-byte character can be split at the start.
            long skipLength = fileLength > maxLen ? fileLength - maxLen : 0;
            skipLength = skipLength < 0 ? 0 : skipLength;
            in.skip(skipLength);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            while ((bytesRead = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, bytesRead);
            }
            sb.append(new String(bytes.toByteArray()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(in);
        }
        return sb.toString();
    }

    public static boolean writeFile(File file, String s, boolean append) {
        boolean success = true;
        FileOutputStream fos = null;
        try {
            // Only the file is created, not missing parent directories; append chooses between
            // adding to the end and truncating. The string is encoded with the platform default
            // charset, and any exception gives false.
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file, append);
            fos.write(s.getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            IoUtils.closeQuietly(fos);
        }
        return success;
    }

    public static byte[] loadDataFromStream(InputStream in) {
        if (in == null) {
            return null;
        }
        byte[] buffer = null;
        try {
            // The buffer is sized by available() and filled with one read. The stream is always
            // closed in finally, so ownership passes to this method, and a null stream gives null.
            int size = in.available();
            buffer = new byte[size];
            in.read(buffer);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer;
    }

    public static byte[] loadDataFromFile(final String fileName) {
        FileInputStream fis = null;
        try {
            // If opening fails, fis stays null and loadDataFromStream returns null, so a missing
            // file gives null instead of an exception.
            fis = new FileInputStream(fileName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return BdFileHelper.loadDataFromStream(fis);
    }

    public static byte[] loadDataFromAssets(Context context, final String fileName) {
        if (context == null) {
            return null;
        }
        InputStream in = null;
        try {
            // A missing asset makes open throw; in stays null, so the result is null just as in
            // loadDataFromFile.
            AssetManager assets = context.getAssets();
            in = assets.open(fileName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return BdFileHelper.loadDataFromStream(in);
    }

    /**
     * 去除文件的任意扩展名部分，如 test.png -> test, test.1.png -> test.1
     *
     * @param path file name.
     */
    public static String removeExtention(String path) {
        // Only an existing directory is returned unchanged; any other path has its last dot
        // removed, so "a/test.1.png" gives "a/test.1" and "test.png" gives "test".
        File file = new File(path);
        if (file.isDirectory()) {
            return path;
        }
        String name = file.getName();
        int last = name.lastIndexOf('.');
        // A dot at index 0, as in ".nomedia", is treated as a hidden name rather than an
        // extension, so the path comes back unchanged.
        if (last <= 0) {
            return path;
        }
        return new File(file.getParent(), name.substring(0, last)).getPath();
    }

    /**
     * @param path file path.
     * @return delete success or not.
     */

    public static boolean delete(File path) {
        if (path == null) {
            return false;
        }
        // Success is judged only by whether the path still exists afterward, so a path that never
        // existed also gives true.
        deleteNotCheck(path);
        return !path.exists();
    }

    /**
     * 此函数不做任何检查。
     *
     * @param path file path.
     */
    private static void deleteNotCheck(File path) {
        // A path that does not exist is neither a file nor listable, so it falls into the empty
        // branch, where delete does nothing.
        if (path.isFile()) {
            path.delete();
            return;
        }

        File[] files = path.listFiles();
        if (files == null || files.length == 0) {
            path.delete();
            return;
        }
        // Each child is removed first; the delete of path after each child fails until the last
        // child is gone and then removes the now-empty directory.
        for (File childFile : files) {
            deleteNotCheck(childFile);
            path.delete();
        }
    }

    /**
     * 如果目录不存在，则创建目录。
     */
    public static boolean mkdirs(final String directory) {
        File dir = new File(directory);
        // Returns true whenever anything already exists at the path, even a regular file, and
        // false only when mkdirs fails.
        if (!dir.exists()) { // 如果不存在则创建文件夹
            boolean ret = dir.mkdirs();
            if (!ret) { // 创建文件夹失败
                return false;
            }
        }
        return true;
    }

    /**
     * 获取SDK缓存目录下的childName子目录，不存在则创建；创建失败时返回应用缓存目录
     *
     * @param childName 子目录名
     * @return file in cache
     */
    public static File getPrivateCaptureRootChildDir(String childName) {
        // When the subdirectory cannot be created, the result is the context's internal cache
        // directory, not the subdirectory, so callers cannot assume that childName is in the
        // returned path.
        File cacheDir = new File(MediaProcessorSdk.getInstance().getCacheDir(), childName);
        if (!cacheDir.exists()) {
            boolean suc = cacheDir.mkdirs();
            if (suc) {
                return cacheDir;
            } else {
                return MediaProcessorSdk.getInstance().getContext().getCacheDir();
            }
        }
        return cacheDir;
    }


    /**
     * 解压zip文件
     * @param zip
     * @param dest
     * @throws IOException
     */
    public static void unzipFile(File zip, String dest) throws IOException {
        unzipFile(zip, new File(dest));
    }


    public static void unzipFile(File zip, File destDirectory) throws IOException {
        // 判断是否存在dest, 不存在就新建
        if (!destDirectory.exists()) {
            destDirectory.mkdirs();
        }
        String destPath = destDirectory.getAbsolutePath();
        // The trailing separator makes the prefix check exact, so a sibling such as "/data/out2"
        // does not pass for "/data/out".
        String canonicalDestPath = destDirectory.getCanonicalPath() + File.separator;

        // The archive is closed in finally, whether extraction finishes or throws.
        ZipFile zipFile = new ZipFile(zip);
        try {
        ZipEntry entry;
        String entryName;
        OutputStream fout = null;
        InputStream input = null;
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            entry = entries.nextElement();
            entryName = entry.getName();
            // "." and "./" name the archive root itself and produce no file, so they are skipped.
            if ("./".equals(entryName) || ".".equals(entryName)) {
                continue;
            }
            // directory check
            if (entryName.endsWith("/")) {
                continue;
            } else {
                input = zipFile.getInputStream(entry);
                String path = destPath + File.separator + entryName;
                File file = new File(path);
                // skip entries that would be written outside the destination directory
                if (!file.getCanonicalPath().startsWith(canonicalDestPath)) {
                    input.close();
                    continue;
                }
                if (!file.exists()) {
                    File dir = file.getParentFile();
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    file.createNewFile();
                }
                // FileOutputStream truncates, so an existing file at the entry's path is
                // overwritten with the entry's contents.
                fout = new FileOutputStream(file);

                int len;
                byte[] bt = new byte[10240];
                while ((len = input.read(bt)) > 0) {
                    fout.write(bt, 0, len);
                }
                input.close();
                fout.close();
            }
        }
        } finally {
            zipFile.close();
        }
    }

    /**
     * Zips all files
     *
     * @param zippedFileName
     * @param srcFiles
     * @throws IOException
     */
    public static void zipFiles(Collection<File> srcFiles, File zippedFileName, String comment)
            throws IOException {
        ZipOutputStream out = null;
        // Output goes through a 10240-byte buffer, and each source is added at the archive root by
        // passing an empty base.
        out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zippedFileName), 10240));
        for (File srcFile : srcFiles) {
            zipFile(srcFile, out, "");
        }
        // The comment must be set before close, because the zip stream writes it when it finishes
        // the archive.
        out.setComment(comment);
        out.close();
    }

    /**
     * Recursively archive all files and folders
     *
     * @param srcFile
     * @param out
     * @param base
     * @throws IOException
     */
    private static void zipFile(File srcFile, ZipOutputStream out, String base) throws IOException {
        String entryName = null;
        // The base is trimmed, and an empty base gives the bare name. Nested items are joined with
        // File.separator, so "dir" holding "sub/f.txt" becomes "dir/sub/f.txt" on a "/" system.
        if (base != null && base.length() > 0) {
            base = base.trim();
            if (base.length() > 0) {
                entryName = base + File.separator + srcFile.getName();
            } else {
                entryName = srcFile.getName();
            }
        } else {
            entryName = srcFile.getName();
        }
        // Directories are recursed into but get no entry of their own, so an empty folder does not
        // appear in the archive.
        if (srcFile.isDirectory()) {
            File[] files = srcFile.listFiles();
            for (File file : files) {
                zipFile(file, out, entryName);
            }
        } else {
            byte[] data = new byte[10240];
            int count;
            BufferedInputStream bis = null;
            // Each file is copied in 10240-byte chunks into its own entry; closeEntry finishes it
            // before the next entry is opened.
            bis = new BufferedInputStream(new FileInputStream(srcFile), 10240);
            ZipEntry entry = new ZipEntry(entryName);
            out.putNextEntry(entry);
            while ((count = bis.read(data)) != -1) {
                out.write(data, 0, count);
            }
            bis.close();
            out.flush();
            out.closeEntry();
        }
    }

    /**
     * 获取 要使用的ugc缓存目录，在外部files目录下的ugccapture
     * @return  文件，
     */
    public static File getBaiDuUgcCacheFile(){
        File outFile = null;
        // When FileUtils.isSDMounted() is false, outFile stays null, and File(null, name) resolves
        // to the relative path "ugccapture".
        if (FileUtils.isSDMounted()) {
            outFile = MediaProcessorSdk.getInstance().getContext().getExternalFilesDir(null);
        }
        File file = new File(outFile, DIR_UGC_DEFAULT);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 默认外部存储目录名称
     */
    private static final String DIR_UGC_DEFAULT = "ugccapture";
    /**
     * These are bare directory names, not paths; unlike the APP_* constants, they are not joined
     * to a root here.
     */
    public final static String DIR_DU_MODEL = "duModel";
    public final static String DIR_DUAR = "duar";
    public final static String DIR_DU_SO = "duSo";
    public final static String DIR_DU_STICKER = "duSticker";

    /**
     * Unlike the DIR_* names above, this and HUMAN_SEG_DIR end with "/", so a file name can be
     * appended directly.
     */
    public final static String MUSIC_VIDEO_DIR = "tbVideo/";

    public final static String HUMAN_SEG_DIR = ".human_seg/";


}
