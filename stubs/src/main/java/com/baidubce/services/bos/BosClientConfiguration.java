/*
 * Stand-in for the Baidu BCE BOS SDK (whose served build needs Apache HttpAsyncClient, Jackson,
 * Guava and joda-time at run time; HttpClient's classes overlap the platform's older ones): the
 * members the app calls, talking plain HTTP to a BOS-like object store (the API stand-in serves
 * one at /bos). Objects are addressed as {endpoint}/{bucket}/{key}.
 */
package com.baidubce.services.bos;

import com.baidubce.Protocol;
import com.baidubce.auth.DefaultBceSessionCredentials;

public class BosClientConfiguration {
    DefaultBceSessionCredentials credentials;
    String endpoint;
    Protocol protocol = Protocol.HTTP;

    public void setCredentials(DefaultBceSessionCredentials credentials) {
        this.credentials = credentials;
    }

    /** A host, or a whole URL whose scheme then wins over the protocol. */
    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    /**
     * This and the next two setters are ignored here. The SDK applies them to its HTTP client.
     */
    public void setMaxConnections(int maxConnections) {
    }

    public void setSocketBufferSizeInBytes(int size) {
    }

    public void setStreamBufferSize(int size) {
    }
}
