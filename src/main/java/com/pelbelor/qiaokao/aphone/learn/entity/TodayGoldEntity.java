/*
 * Serializable holder for a single gold count returned for today.
 */
package com.pelbelor.qiaokao.aphone.learn.entity;

import java.io.Serializable;

public class TodayGoldEntity implements Serializable {
    public int gold;
}
