/*
 * Serializable holder of an area code, a name and a selection flag, compared by code and name.
 */
package com.pelbelor.qiaokao.aphone.me.entity;

import java.io.Serializable;

public class AreaInfo implements Serializable {
    public String code;
    public String name;
    public boolean checked;


    @Override
    public boolean equals(Object obj) {
        // The checked flag plays no part in equality. A null code on the argument throws, and so
        // does a null name once the codes match.
        if (obj instanceof AreaInfo){
            AreaInfo info = (AreaInfo) obj;
            if (info.code.equals(code) && info.name.equals(name)){
                return true;
            }
        }
        return false;
    }
}
