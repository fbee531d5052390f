/* Stand-in for Tencent IM (com.tencent.imsdk), whose served aar runs everything in native code: see TIMManager. */
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
