package com.baidu.feedcv.aiphoto.api;

/**
 * One item of a generated album.
 */
public class AlbumResource {
    /** Resource type of a photo. */
    public static final int TYPE_IMAGE = 1;

    private String resourcePath;
    /**
     * Reads 0 until set; buildAlbumBean sets TYPE_IMAGE on every item.
     */
    private int resourceType;
    private String debugInfo;

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    /** What the album generator knew about the item (for logs). */
    public void setDebugInfo(String debugInfo) {
        this.debugInfo = debugInfo;
    }

    @Override
    public String toString() {
        // Debug info is appended after a space only when set.
        return resourcePath + (debugInfo == null ? "" : " " + debugInfo);
    }
}
