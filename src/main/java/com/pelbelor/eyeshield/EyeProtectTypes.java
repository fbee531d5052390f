/*
 * Three string keys naming the minute bands that select the tips title.
 */
package com.pelbelor.eyeshield;

public class EyeProtectTypes {
    public static final String TYPE_0_15 = "type0_15";
    public static final String TYPE_15_30 = "type15_30";
    public static final String TYPE_30 = "type30";
}
