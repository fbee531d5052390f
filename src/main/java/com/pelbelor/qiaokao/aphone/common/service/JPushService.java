package com.pelbelor.qiaokao.aphone.common.service;

import cn.jpush.android.service.JCommonService;

/**
 * 极光推送服务类
 */
public class JPushService extends JCommonService {

}
