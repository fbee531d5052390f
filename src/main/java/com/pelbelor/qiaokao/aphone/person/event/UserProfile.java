/*
 * Declares an empty type with no fields or methods, so its instances carry no data.
 */
package com.pelbelor.qiaokao.aphone.person.event;

public class UserProfile {
}
