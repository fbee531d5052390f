/*
 * Empty class declaring no fields or methods.
 */
package com.pelbelor.qiaokao.aphone.home.event;

public class Marker {
}
