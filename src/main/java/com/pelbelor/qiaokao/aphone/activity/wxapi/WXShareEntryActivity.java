/*
 * Subclass of the Umeng WXCallbackActivity that adds no behaviour and only supplies this class
 * name.
 */
package com.pelbelor.qiaokao.aphone.activity.wxapi;

public class WXShareEntryActivity extends com.umeng.socialize.weixin.view.WXCallbackActivity {
}
