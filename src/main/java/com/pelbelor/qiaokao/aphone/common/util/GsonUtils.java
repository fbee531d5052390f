/*
 * Builds the ParameterizedType List<elementClass> that Gson needs to parse a JSON array into a
 * typed list, since a plain Class loses the element type. toJson2 serializes any object with a
 * default Gson.
 */
package com.pelbelor.qiaokao.aphone.common.util;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 功能描述：<br>
 * Gson工具类
 */

public class GsonUtils {

    public static <T> List<T> fromJsonList(String json, Class elementClass) {
        Type type = new ListType(elementClass);
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }

    /**
     * getOwnerType returns null because List is a top-level type.
     */
    private static class ListType implements ParameterizedType {
        Class elementClass;

        public ListType(Class elementClass) {
            this.elementClass = elementClass;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{elementClass};
        }

        @Override
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }


    public static String toJson2(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

}
