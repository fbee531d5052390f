/*
 * Response wrapper that carries one CnWordInfo entry under the word_info key.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.rsp;

public class RspCnWordInfo {

    public CnWordInfo word_info;
}
