/*
 * Stand-in for the Baidu BCE BOS SDK (whose served build needs Apache HttpAsyncClient, Jackson,
 * Guava and joda-time at run time; HttpClient's classes overlap the platform's older ones): the
 * members the app calls, talking plain HTTP to a BOS-like object store (the API stand-in serves
 * one at /bos). Objects are addressed as {endpoint}/{bucket}/{key}.
 */
package com.baidubce.services.bos.model;

public class GetObjectRequest {
    final String bucketName;
    final String key;
    long[] range;

    public GetObjectRequest(String bucketName, String key) {
        this.bucketName = bucketName;
        this.key = key;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getKey() {
        return key;
    }

    /** Bytes start to end, both included. */
    public void setRange(long start, long end) {
        range = new long[]{start, end};
    }

    public long[] getRange() {
        return range;
    }
}
