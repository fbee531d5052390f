package com.pelbelor.qiaokao.aphone.learn.event;

/**
 * Posted when a subject has no textbook chosen yet, as the cue to guide the user to pick one.
 */
public class MaterialGuideEvent {
}
