/*
 * Adds a subject_id parameter and a fixed business_id parameter to URLs, picking ? or & by whether
 * a query string already exists.
 */
package com.pelbelor.qiaokao.aphone.common.util;

import android.text.TextUtils;

public class UrlParamUtil {

    public static String appendSubjectId(String url, int subjectId) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains("?")) {
            if (!url.contains("subject_id")) {
                // For example, a.html with 3 becomes a.html?subject_id=3&business_id=100020. The
                // presence check is a plain substring test, so a URL that already mentions
                // subject_id gets only business_id.
                return appendBusinessId(url + "&subject_id=" + subjectId);
            }
        } else {
            return appendBusinessId(url + "?subject_id=" + subjectId);
        }
        return appendBusinessId(url);
    }

    public static String appendBusinessId(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains("?")) {
            if (!url.contains("business_id")) {
                return url + "&business_id=100020";
            }
        } else {
            return url + "?business_id=100020";
        }
        return url;
    }
}
