/*
 * Serializable record of a school's id, name and type, the codes and names of its province, city
 * and area, and a checked flag.
 */
package com.pelbelor.qiaokao.aphone.me.entity;

import java.io.Serializable;

public class SchoolInfo implements Serializable {
    public String province_code;
    public String area_code;
    public String area_name;
    public String city_code;
    public String city_name;
    public String province_name;
    public long id;
    public String name;
    public int type;
    public boolean checked;

}
