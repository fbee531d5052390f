package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;

/**
 * 点击事件跳转类型
 *
 */

public class JumpOpEntity implements Serializable {



    /**
     * Type 1 is the second-level webview with a header, matching the webviewType description.
     */
    public static final int WEBVIEW_TYPE_PRACTIVE = 1;
    public static final int WEBVIEW_TYPE_COMMON = 2;//2：一级webview  带头部 直接跳转到h5
    public static final int WEBVIEW_TYPE_PROGRESS = 3;//3：一级有进度条的直播webview  带头部 直接跳转到h5


    public int op_type;
    public String op_name;
    /**
     * -1 is the default when no source id is supplied; 0 can be a real value.
     */
    public long source_id = -1;
    public String remark;

    /**
     * @description url：除了H5页面跳转的其他无意义
     */
    public String redirect_url;

    /**
     * webview的跳转类型，注意！！非点击事件跳转  而是H5页面的跳转
     * 1 ：二级webview 带头部
     * 2 ：一级webview  带头部 直接跳转到h5
     * 3：一级有进度条的直播webview
     */
    public int webviewType;

}
