/*
 * An empty class with no members.
 */
package com.pelbelor.qiaokao.aphone.assistant.database;

public class Placeholder {
}
