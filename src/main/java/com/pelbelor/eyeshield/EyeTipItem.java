package com.pelbelor.eyeshield;

/**
 * Plain key/value pair. Both fields are public and null until assigned.
 */
public class EyeTipItem {
    public String key;
    public String value;
}
