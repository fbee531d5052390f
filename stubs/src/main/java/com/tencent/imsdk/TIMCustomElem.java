/* Stand-in for Tencent IM (com.tencent.imsdk), whose served aar runs everything in native code: see TIMManager. */
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    /** Filled only by messages that arrive; nothing arrives without an IM server. */
    private final byte[] data = new byte[0];

    public TIMCustomElem() {
        type = TIMElemType.Custom;
    }

    public byte[] getData() {
        return data;
    }
}
