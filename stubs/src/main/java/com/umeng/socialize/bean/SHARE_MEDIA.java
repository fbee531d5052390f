/* Stand-in for UMeng Share (com.umeng.socialize), not served by the registry: the share platforms the app names. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, DINGTALK, SINA
}
