/*
 * Holds a chosen grade id together with lists of chosen subject ids and difficulty ids.
 */
package com.pelbelor.qiaokao.aphone.home.entity;

import java.util.ArrayList;

public class SelectedEntity {
    public int grade_id;
    public ArrayList<Integer> subject_ids;
    public ArrayList<Integer> difficulty_ids;
}
