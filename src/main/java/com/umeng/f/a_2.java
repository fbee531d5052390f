/*
 * Resolves an integer channel id and its name for a given type. It first reads a cached id from
 * the "um_channel_setting" preferences. On a miss, it scans the installed APK's zip entries for a
 * marker file whose name carries the id, then caches that id. a(Context,int) chains b for the id
 * and the private a(int) for the name, and a failure ends in id 1.
 */
package com.umeng.f;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class a_2 {

    public static String a(Context context, int type) {
        String channelName;
        int channelId = b(context, type);
        channelName = a(channelId);

        return channelName;
    }


    public static int b(Context context, int type) {
        String channelIdKey = "umeng_channel_" + type;
        try {
            // -1 marks a missing key; a stored id is returned without reopening the APK.
            int channelId = context.getSharedPreferences("um_channel_setting", 0).getInt(channelIdKey, -1);
            if (channelId == -1) {
                channelId = c(context, type);
            }
            return channelId;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Reached only when an exception escapes, such as a marker name whose tail does not parse
        // in c; nothing is cached then, so the next call scans again.
        return 1;
    }

    public static int c(Context context, int type) {
        int chinaType = 1;

        String chinaTypeKey = "umeng_channel_" + type;
        String apkPath = context.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        String fileName = "";
        try {
            // 遍历APK(zip)中的条目,查找渠道标记文件
            zipfile = new ZipFile(apkPath);
            Enumeration<?> entries = zipfile.entries();
            // Only the first matching entry is used; later matches are ignored.
            while (entries.hasMoreElements()) {
                ZipEntry ze = (ZipEntry) entries.nextElement();
                String zename = ze.getName();
                if (zename.startsWith("META-INF/zhlchannel") || zename.startsWith("zhlchannel")) {
                    fileName = zename;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 文件名中第一个"_"之后的部分即为渠道号
        String[] stringArr = fileName.split("_");
        if (stringArr != null && stringArr.length >= 2) {
            chinaType = Integer.valueOf(fileName.substring((stringArr[0].length() + 1)));
        }

        // The result, including the fallback 1, is stored under the type's key, so later lookups
        // skip the scan.
        SharedPreferences sp = context.getSharedPreferences("um_channel_setting", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(chinaTypeKey, chinaType);
        editor.commit();

        return chinaType;
    }


    /**
     * Ids 1 through 10 map to fixed names; any other id gets the same name as 1.
     */
    private static String a(int channelId) {
        String channelName = "app_fep_com";
        switch (channelId) {
            case 1:
                channelName = "app_fep_com";
                break;
            case 2:
                channelName = "yingyongbao";
                break;
            case 3:
                channelName = "baidu_91";
                break;
            case 4:
                channelName = "360_zhushou";
                break;
            case 5:
                channelName = "xiaomi_shop";
                break;
            case 6:
                channelName = "wandoujia";
                break;
            case 7:
                channelName = "an_zhi";
                break;
            case 8:
                channelName = "huawei_shop";
                break;
            case 9:
                channelName = "lianxiang_shop";
                break;
            case 10:
                channelName = "leshi_shop";
                break;
            default:
                channelName = "app_fep_com";
                break;
        }
        return channelName;
    }

    // 空实现
    public static void a(Context context, String eventId, String... labels) {
    }
}
