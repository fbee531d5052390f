package com.baidu.ugc.utils;

import java.util.List;

/**
 * Null- and bounds-safe list helpers.
 */
public class ListUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** The size, 0 for null. */
    public static int getCount(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /** The item at index, or null when list is null or index is out of range. */
    public static <T> T getItem(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    /** Appends all of items to list; does nothing when either is null. */
    public static <T> void addAll(List<T> list, List<? extends T> items) {
        if (list == null || items == null) {
            return;
        }
        list.addAll(items);
    }

    /** Removes the item at index and returns it, or null when index is out of range. */
    public static <T> T remove(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.remove(index);
    }
}
