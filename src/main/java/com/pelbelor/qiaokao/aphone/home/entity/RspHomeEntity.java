/*
 * Groups three lists, menus, subject options and difficulty tags, and each is null until assigned.
 */
package com.pelbelor.qiaokao.aphone.home.entity;

import java.util.ArrayList;

public class RspHomeEntity {

    public ArrayList<MenuEntity> menus;

    public ArrayList<HomeCommonSelect> subjects;

    public ArrayList<TagSelectEntity> diffcults;
}
