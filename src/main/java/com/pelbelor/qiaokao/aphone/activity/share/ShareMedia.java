/*
 * Empty subclass of the Umeng BaseMediaObject, adding no members.
 */
package com.pelbelor.qiaokao.aphone.activity.share;

import com.umeng.socialize.media.BaseMediaObject;

public class ShareMedia extends BaseMediaObject {
}
