package com.pelbelor.hbqk.aphone.ddshare;

import com.umeng.socialize.media.DingCallBack;

/**
 * Description   : 钉钉分享回调Activity
 */
public class DDShareActivity extends DingCallBack {
}
