package com.pelbelor.qiaokao.aphone.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Method;
import java.util.Arrays;

import zhl.common.base.BaseActivity;
import zhl.common.utils.LogUtil;

/**
 * Opens an app screen named by a web page. targets[0] is the activity's class name in the app's
 * own packages (fully qualified, or relative to the app package such as
 * "me.activity.SettingActivity"); the other entries are
 * string arguments. A static start(Context, String...) with that many string parameters is used
 * when the activity has one; otherwise the activity is started with the arguments as the extras
 * "param1", "param2", ...
 */
public class ReflectiveStarter {

    private static final String APP_PACKAGE = "com.pelbelor.qiaokao.aphone.";
    private static final String OWN_PACKAGES = "com.pelbelor.";

    public static void invokeStart(String[] targets, BaseActivity activity) {
        if (targets == null || targets.length == 0 || activity == null) {
            return;
        }
        Class<?> cls = findClass(targets[0]);
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            LogUtil.log("ReflectiveStarter", "no activity " + targets[0]);
            return;
        }
        String[] args = Arrays.copyOfRange(targets, 1, targets.length);
        Class<?>[] types = new Class<?>[args.length + 1];
        types[0] = Context.class;
        Arrays.fill(types, 1, types.length, String.class);
        try {
            Method start = cls.getMethod("start", types);
            Object[] values = new Object[types.length];
            values[0] = activity;
            System.arraycopy(args, 0, values, 1, args.length);
            start.invoke(null, values);
            return;
        } catch (NoSuchMethodException e) {
            // no matching start method: started with an intent below
        } catch (Exception e) {
            LogUtil.log("ReflectiveStarter", "start failed: " + e);
            return;
        }
        Intent intent = new Intent(activity, cls);
        for (int i = 0; i < args.length; i++) {
            intent.putExtra("param" + (i + 1), args[i]);
        }
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            LogUtil.log("ReflectiveStarter", "start failed: " + e);
        }
    }

    /** Only the app's own classes are found, and none is initialised before it is started. */
    private static Class<?> findClass(String name) {
        try {
            return Class.forName(name.startsWith(OWN_PACKAGES) ? name : APP_PACKAGE + name, false,
                    ReflectiveStarter.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
