/*
 * Declares no fields or methods, so it holds no response data of its own.
 */
package com.pelbelor.qiaokao.aphone.score.entity.rsp;

public class RspScore {
}
