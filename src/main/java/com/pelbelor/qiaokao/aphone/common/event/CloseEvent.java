package com.pelbelor.qiaokao.aphone.common.event;

/**
 * Posted to close the practice page (ComPracticeActivity), e.g. when its video moves on or closes.
 */
public class CloseEvent {
}
