/*
 * Plain holder of an integer id and a name.
 */
package com.pelbelor.qiaokao.aphone.me.entity;

public class RspKeySubject {
    public int id;
    public String name;
}
