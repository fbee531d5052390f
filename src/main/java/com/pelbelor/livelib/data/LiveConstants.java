/*
 * Declares twenty-two public short constants, SHORT_A to SHORT_V. Several share a value: B and D
 * are 4, M and N are 14, L, Q and V are 2, and R to U are 1. Because each is a static final
 * constant, the compiler inlines it into callers, so a changed value only reaches callers after
 * they are recompiled.
 */
package com.pelbelor.livelib.data;

/**
 * 直播库使用的常量
 */
public class LiveConstants {

    public static final short SHORT_A = 0;
    public static final short SHORT_B = 4;
    public static final short SHORT_C = 32;
    public static final short SHORT_D = 4;
    public static final short SHORT_E = 22;
    public static final short SHORT_F = 36;
    public static final short SHORT_G = 12;
    public static final short SHORT_H = 58;
    public static final short SHORT_I = 70;
    public static final short SHORT_J = 3;
    public static final short SHORT_K = 24;
    public static final short SHORT_L = 2;
    public static final short SHORT_M = 14;
    public static final short SHORT_N = 14;
    public static final short SHORT_O = 9;
    public static final short SHORT_P = 7;
    public static final short SHORT_Q = 2;
    public static final short SHORT_R = 1;
    public static final short SHORT_S = 1;
    public static final short SHORT_T = 1;
    public static final short SHORT_U = 1;
    public static final short SHORT_V = 2;
}
