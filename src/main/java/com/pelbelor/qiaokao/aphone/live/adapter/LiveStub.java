/*
 * Declares an empty public class with no fields or methods.
 */
package com.pelbelor.qiaokao.aphone.live.adapter;

public class LiveStub {
}
