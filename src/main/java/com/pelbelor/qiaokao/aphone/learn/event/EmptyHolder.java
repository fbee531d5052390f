/*
 * Declares a class with no fields or methods beyond the default constructor.
 */
package com.pelbelor.qiaokao.aphone.learn.event;

public class EmptyHolder {
}
