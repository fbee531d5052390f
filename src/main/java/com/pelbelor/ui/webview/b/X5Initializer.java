/*
 * Starts the X5 web environment, and in initialize also creates the Sonic engine singleton once.
 */
package com.pelbelor.ui.webview.b;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.pelbelor.ui.webview.a.SonicRuntimeImpl;

/**
 * Description:X5 初始化
 */
public class X5Initializer {

    public static void initialize(Context context){
        QbSdk.initX5Environment(context,null);

        //腾讯sonic加载html sdk
        if(! SonicEngine.isGetInstanceAllowed()){
            // The guard keeps repeated initialize calls from creating the engine again.
            SonicEngine.createInstance(new SonicRuntimeImpl(context),new SonicConfig.Builder().build());
        }
    }

    /**
     * Starts only X5, so the Sonic engine must already exist before SonicSessionHolder calls
     * getInstance.
     */
    public static void initWithCallback(Context context, QbSdk.PreInitCallback callback){
        QbSdk.initX5Environment(context,callback);
    }

}
