/*
 * Pairs an audio clip's link with its duration in two public fields.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

public class AudioRemarkEntity {
    public String audio_url;
    public int audio_duration;
}
