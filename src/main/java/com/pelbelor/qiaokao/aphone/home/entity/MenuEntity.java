/*
 * Pairs a menu name with a type code taken from the TYPE_ constants, which are numbered 1 to 8.
 */
package com.pelbelor.qiaokao.aphone.home.entity;

public class MenuEntity {
    public String name;
    public int type;
    public static int TYPE_HOME = 1;
    public static int TYPE_SCORE = 2;
    public static int TYPE_ASSISTANT = 3;
    public static int TYPE_SUBSCRIBE = 4;
    public static int TYPE_ME = 5;
    public static int TYPE_EMPTY = 6;
    public static int TYPE_LEARN = 7;
    public static int TYPE_LIVE = 8;

    public MenuEntity(String name, int type) {
        this.name = name;
        this.type = type;
    }

    /**
     * The no-argument constructor leaves name null and type 0, and 0 matches none of the TYPE_
     * codes.
     */
    public MenuEntity() {
    }
}
