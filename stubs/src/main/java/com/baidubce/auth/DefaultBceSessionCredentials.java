/*
 * Stand-in for the Baidu BCE BOS SDK (whose served build needs Apache HttpAsyncClient, Jackson,
 * Guava and joda-time at run time; HttpClient's classes overlap the platform's older ones): the
 * members the app calls, talking plain HTTP to a BOS-like object store (the API stand-in serves
 * one at /bos). Objects are addressed as {endpoint}/{bucket}/{key}.
 */
package com.baidubce.auth;

public class DefaultBceSessionCredentials {
    private final String accessKeyId;
    private final String secretKey;
    private final String sessionToken;

    public DefaultBceSessionCredentials(String accessKeyId, String secretKey, String sessionToken) {
        this.accessKeyId = accessKeyId;
        this.secretKey = secretKey;
        this.sessionToken = sessionToken;
    }

    public String getSessionToken() {
        return sessionToken;
    }
}
