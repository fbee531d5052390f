/*
 * Response wrapper that carries one EngWordInfo entry under the word_info key.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.rsp;

public class RspEngWordInfo {

    public EngWordInfo word_info;
}
