/*
 * Stand-in for the Baidu BCE BOS SDK (whose served build needs Apache HttpAsyncClient, Jackson,
 * Guava and joda-time at run time; HttpClient's classes overlap the platform's older ones): the
 * members the app calls, talking plain HTTP to a BOS-like object store (the API stand-in serves
 * one at /bos). Objects are addressed as {endpoint}/{bucket}/{key}.
 */
package com.baidubce.services.bos;

import java.io.FilterInputStream;
import java.io.InputStream;

public class BosObjectInputStream extends FilterInputStream {
    public BosObjectInputStream(InputStream in) {
        super(in);
    }
}
