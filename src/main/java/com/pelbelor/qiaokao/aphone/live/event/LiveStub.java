/*
 * Empty class with no fields, methods or behavior of its own.
 */
package com.pelbelor.qiaokao.aphone.live.event;

public class LiveStub {
	
}
