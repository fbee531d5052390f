/*
 * Declares an empty class with no fields or methods, so an instance carries only its type.
 */
package com.pelbelor.qiaokao.aphone.assistant.event;

public class Marker {
}
