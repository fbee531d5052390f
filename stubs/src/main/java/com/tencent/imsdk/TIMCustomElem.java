/* Stand-in for Tencent IM (com.tencent.imsdk), whose served aar runs everything in native code: see TIMManager. */
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    /** Filled only by messages that arrive; nothing arrives without an IM server. */
    private byte[] data = new byte[0];

    public TIMCustomElem() {
        type = TIMElemType.Custom;
    }

    public void setData(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    public byte[] getData() {
        return data;
    }
}
