package com.pelbelor.qiaokao.aphone.common.event;

/**
 * Posted when the next knowledge point needs a membership the user lacks (LearnBaseFragment), to
 * close the practice video screen (VideoActivity) and its practice page.
 */
public class PracticeVideoCloseEvent {
}
