package com.pelbelor.eyeshield;

/**
 * One eye-care tip: a title (empty for none) and its text. Both fields are public and null until
 * assigned.
 */
public class EyeTipItem {
    public String title;
    public String content;
}
