/*
 * Declares an empty class whose instances carry no data, only their type.
 */
package com.pelbelor.qiaokao.aphone.me.event;

public class PlaceholderBean {
}
