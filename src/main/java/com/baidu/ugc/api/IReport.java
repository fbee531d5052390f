package com.baidu.ugc.api;

import android.util.Pair;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The host app's statistics channel; the SDK reports events through it when one is set.
 */
public interface IReport {

    /**
     * A UGC event: its code, page and source fields, type, name and extra key/value pairs.
     * Unused fields are null.
     */
    void doReport(int code, String tab, String tag, String source, String preTab, String preTag,
                  String type, String value, String name, String ext, LinkedList<Pair<String, Object>> pairs);

    /**
     * An event under its own key (e.g. performance or errors) with extra key/value pairs.
     */
    void doOtherKeyReport(String key, String code, String tab, String tag, String ext, String source,
                          String preTab, String preTag, List<? extends Map.Entry<String, String>> pairs);
}
