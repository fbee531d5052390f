/*
 * Forwards a typed, named report with key-value pairs to the registered IReport callback, and
 * silently drops it when none is set.
 */
package com.baidu.ugc;

import android.util.Pair;

import java.util.LinkedList;

public class UgcReporter {

    public static void report(String type, String name, LinkedList<Pair<String, Object>> pairs){
        if(MediaProcessorSdk.getInstance().getUgcSdkReportCallback() !=null){
            // Only type, name and pairs come from the caller; every other argument is fixed.
            MediaProcessorSdk.getInstance().getUgcSdkReportCallback().doReport(54, null, null, null, null, null, type, null, name, null, pairs);
        }
    }
}
