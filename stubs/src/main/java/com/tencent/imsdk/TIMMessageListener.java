/* Stand-in for Tencent IM (com.tencent.imsdk), whose served aar runs everything in native code: see TIMManager. */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /** @return true when the message was consumed and later listeners need not see it */
    boolean onNewMessages(List<TIMMessage> msgs);
}
