package com.pelbelor.qiaokao.aphone.common.event;

/**
 * Posted to close the practice video screen (VideoActivity).
 */
public class PracticeVideoCloseEvent {
}
