/*
 * Reads JPEG rows from the external MediaStore images for a time range, limited to four named
 * album folders, and turns each row into a PhotoInfo. getImagesBetween runs the query, keeps
 * photos whose dateTaken falls in the range and returns them oldest first. AlbumGenerator relies
 * on that order when it takes the earliest 120 or the newest 1500.
 */
package com.baidu.feedcv.aiphoto.album;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class MediaScanner {
    private Context context;

    public MediaScanner(Context context) {
        this.context = context;
    }

    // 查询需要分析的图片列表
    private List<PhotoInfo> queryImages(Calendar startDate, Calendar endDate) {
        // Both MIME placeholders are bound to image/jpeg, so only JPEG rows match. The date bounds
        // are inclusive milliseconds taken from the Calendars, the bucket must be one of the four
        // names given, and rows come back ordered by DATE_TAKEN ascending.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                "(" + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? ) and "
                        + MediaStore.Images.Media.DATE_TAKEN + ">=? and " + MediaStore.Images.Media.DATE_TAKEN + "<=?" +
                        " and " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " IN (?,?,?,?)",
                new String[]{"image/jpeg", "image/jpeg", String.valueOf(startDate.getTimeInMillis()), String.valueOf(endDate.getTimeInMillis())
                             ,"Camera","相机", "DCIM", "Selfie"}, MediaStore.Images.Media.DATE_TAKEN);

        // getColumnIndexOrThrow throws IllegalArgumentException for an absent column, so a missing
        // column fails the scan before any row is read.
        int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
        int widthIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH);
        int heightIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT);
        int latIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.LATITUDE);
        int lngIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.LONGITUDE);
        int dateTakenIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
        int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
        List<PhotoInfo> photoInfoList = new ArrayList<>();
        while (cursor.moveToNext()) {
            String data = cursor.getString(dataIndex);
            long size = cursor.getLong(sizeIndex);
            int width = cursor.getInt(widthIndex);
            int height = cursor.getInt(heightIndex);
            double lat = cursor.getDouble(latIndex);
            double lng = cursor.getDouble(lngIndex);
            long dateTaken = cursor.getLong(dateTakenIndex);
            Log.v("fuck", data);
            try  {
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.path = data;
                photoInfo.size = size;
                photoInfo.width = width;
                photoInfo.height = height;
                photoInfo.dateTaken = dateTaken;
                photoInfo.id = cursor.getInt(idIndex);
                photoInfo.longitude = lng;
                photoInfo.latitude = lat;
                photoInfoList.add(photoInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return photoInfoList;
    }

    /**
     * 获取指定时间范围内的照片列表
     *
     * @param start 开始日期
     * @param end 结束日期
     * @return 照片列表
     */
    public final List<PhotoInfo> getImagesBetween(Calendar start, Calendar end) {

        List<PhotoInfo> all = queryImages(start, end);

        List<PhotoInfo> timeCut = new ArrayList<>();

        // 过滤出时间段内的照片
        for (PhotoInfo photo :
                all) {
            // These are the same inclusive bounds the query used, so rows from the query pass this
            // check.
            if (photo.dateTaken >= start.getTimeInMillis() && photo.dateTaken <= end.getTimeInMillis()) {
                timeCut.add(photo);
            }
        }

        Log.d("algorithm_time", "picture_num: " + String.valueOf(timeCut.size()));

        // Collections.sort is stable and the query already ordered rows by DATE_TAKEN, so
        // comparing whole seconds leaves photos taken within the same second in query order.
        Collections.sort(timeCut, new Comparator() {
            @Override
            public int compare(Object o, Object o1) {
                // 按时间排序
                return (int) (((PhotoInfo) o).dateTaken / 1000L - ((PhotoInfo) o1).dateTaken / 1000L);
            }
        });
        return timeCut;
    }
}
