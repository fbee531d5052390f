package com.pelbelor.qiaokao.aphone.assistant.event;

/**
 * Asks an open channel page to load its data again (for example after a purchase).
 */
public class RefreshChannelEvent {
}
