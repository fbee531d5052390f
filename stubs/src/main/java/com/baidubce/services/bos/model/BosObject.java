/*
 * Stand-in for the Baidu BCE BOS SDK (whose served build needs Apache HttpAsyncClient, Jackson,
 * Guava and joda-time at run time; HttpClient's classes overlap the platform's older ones): the
 * members the app calls, talking plain HTTP to a BOS-like object store (the API stand-in serves
 * one at /bos). Objects are addressed as {endpoint}/{bucket}/{key}.
 */
package com.baidubce.services.bos.model;

import com.baidubce.services.bos.BosObjectInputStream;

public class BosObject {
    private ObjectMetadata objectMetadata = new ObjectMetadata();
    private BosObjectInputStream objectContent;

    public ObjectMetadata getObjectMetadata() {
        return objectMetadata;
    }

    public void setObjectMetadata(ObjectMetadata objectMetadata) {
        this.objectMetadata = objectMetadata;
    }

    public BosObjectInputStream getObjectContent() {
        return objectContent;
    }

    public void setObjectContent(BosObjectInputStream objectContent) {
        this.objectContent = objectContent;
    }
}
