/*
 * Holds the SDK configuration in static fields and creates one AiPhotoImpl from it the first time
 * an instance is requested.
 */
package com.baidu.feedcv.aiphoto.api;

import android.content.Context;

import com.baidu.feedcv.aiphoto.album.AiPhotoImpl;

/**
 * SDK管理类。需注意的是该类是线程安全单例模式的。
 */
public class AiPhotoSdkManager {
    private static AiPhoto INSTANCE;
    private static String MODEL_PATH;
    private static Context CONTEXT;
    private static final String VERSION = "1.4";


    /**
     * 配置SDK内部模型等信息
     * 该方法在每次初始化SDK前必须要调用
     *
     * @param modelPath  模型配置文件目录
     * @param appContext application级别的Context
     */
    public static void config(String modelPath, Context appContext) {
        // These values are read only when getInstance first creates the instance, so config has to
        // come before that call; later calls do not reach an existing instance.
        MODEL_PATH = modelPath;
        CONTEXT = appContext;
    }

    /**
     * 获取SDK实例单例，线程安全。
     *
     * @return SDK实例
     */
    public synchronized static AiPhoto getInstance() {
        // The synchronized check means concurrent first calls create and initialize one instance.
        if (INSTANCE == null) {
            INSTANCE = new AiPhotoImpl();
            INSTANCE.initialize(CONTEXT, MODEL_PATH);
        }
        return INSTANCE;
    }

    /**
     * 获取SDK版本号。
     *
     * @return SDK版本
     */
    public static String getVersion() {
        return VERSION;
    }
}
