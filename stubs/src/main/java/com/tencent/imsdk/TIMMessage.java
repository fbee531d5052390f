/* Stand-in for Tencent IM (com.tencent.imsdk), whose served aar runs everything in native code: see TIMManager. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    private String sender = "";
    private String senderNickname = "";
    /**
     * No setter exists, so this stays empty, whereas the SDK's TIMMessage offers setCustomStr.
     */
    private String customStr = "";
    private TIMConversation conversation;

    /** @return 0 on success, 1 for a null element */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public int getElementCount() {
        return elements.size();
    }

    public String getSender() {
        return sender;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public String getCustomStr() {
        return customStr;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    void stamp(String sender, String nickname, TIMConversation conversation) {
        this.sender = sender == null ? "" : sender;
        this.senderNickname = nickname == null ? "" : nickname;
        this.conversation = conversation;
    }
}
