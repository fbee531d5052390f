/*
 * Carries a comment-submission request plus a boolean flag, both in public mutable fields.
 */
package com.pelbelor.qiaokao.aphone.assistant.event;

import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubmitComment;

public class CommentSubmit {
    public ReqSubmitComment request;
    public boolean flag;
}
