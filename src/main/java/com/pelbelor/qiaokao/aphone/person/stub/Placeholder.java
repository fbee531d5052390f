package com.pelbelor.qiaokao.aphone.person.stub;

/**
 * 占位符
 */
public class Placeholder {
}
