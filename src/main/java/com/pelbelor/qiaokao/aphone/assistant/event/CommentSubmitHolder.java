/*
 * Wraps one comment-submission request in a public field that the constructor sets, storing null
 * as given.
 */
package com.pelbelor.qiaokao.aphone.assistant.event;

import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubmitComment;

public class CommentSubmitHolder {

    public ReqSubmitComment request;

    public CommentSubmitHolder(ReqSubmitComment request) {
        this.request = request;
    }
}
