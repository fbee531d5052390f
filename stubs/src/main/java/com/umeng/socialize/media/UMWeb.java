/* Stand-in for UMeng Share (com.umeng.socialize.media), not served by the registry: a web link to share. */
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }
}
