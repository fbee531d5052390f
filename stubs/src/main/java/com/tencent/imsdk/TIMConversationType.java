/* Stand-in for Tencent IM (com.tencent.imsdk), whose served aar runs everything in native code: see TIMManager. */
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
