package com.pelbelor.qiaokao.aphone.common.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.pelbelor.qiaokao.aphone.App;

import java.nio.charset.Charset;
import java.util.UUID;

import zhl.common.utils.CacheUtils;

/**
 * A stable identifier of this installation on this device, sent as device_id when asking for an SMS
 * code. It is made once (from ANDROID_ID where the system gives one, otherwise at random) and kept
 * in the app's preferences, so it stays the same across launches.
 */
public class DeviceUuid {

    private static final String KEY_DEVICE_UUID = "KEY_DEVICE_UUID";

    private static String cached;

    public static synchronized String getDeviceUuid() {
        if (cached != null) {
            return cached;
        }
        Context context = App.getContext();
        String uuid = context == null ? null : CacheUtils.getString(context, KEY_DEVICE_UUID);
        if (TextUtils.isEmpty(uuid)) {
            uuid = createUuid(context);
            if (context != null) {
                CacheUtils.putString(context, KEY_DEVICE_UUID, uuid);
            }
        }
        cached = uuid;
        return uuid;
    }

    private static String createUuid(Context context) {
        String androidId = null;
        if (context != null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // "9774d56d682e549c" is the id many old emulators and devices share, so it is not used.
        if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
            return UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8"))).toString();
        }
        return UUID.randomUUID().toString();
    }
}
