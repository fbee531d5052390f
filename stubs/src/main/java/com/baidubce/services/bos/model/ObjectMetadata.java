/*
 * Stand-in for the Baidu BCE BOS SDK (whose served build needs Apache HttpAsyncClient, Jackson,
 * Guava and joda-time at run time; HttpClient's classes overlap the platform's older ones): the
 * members the app calls, talking plain HTTP to a BOS-like object store (the API stand-in serves
 * one at /bos). Objects are addressed as {endpoint}/{bucket}/{key}.
 */
package com.baidubce.services.bos.model;

import java.util.HashMap;
import java.util.Map;

public class ObjectMetadata {
    private final Map<String, String> userMetadata = new HashMap<>();
    private long appendOffset;

    public void addUserMetadata(String key, String value) {
        userMetadata.put(key, value);
    }

    public Map<String, String> getUserMetadata() {
        return userMetadata;
    }

    /** The object's length, where the next append must start. */
    public long getAppendOffset() {
        return appendOffset;
    }

    public void setAppendOffset(long appendOffset) {
        this.appendOffset = appendOffset;
    }
}
