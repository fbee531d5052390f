/*
 * Describes a background or watermark image by type, remote URL and local path, as a plain holder
 * with constructors for each subset of fields.
 */
package com.pelbelor.tsdvideo.entity;

/**
 * 背景图水印图信息
 */

public class TsdImageInfo{
    public static final int TYPE_BACKGROUND = 1;
    public static final int TYPE_WARTERMARK = 2;

    public int img_type;// 1:背景 2:水印
    public String img_url;
    public String img_local_path;

    /**
     * @param img_type 1:背景 2:水印
     */
    public TsdImageInfo(int img_type, String img_url, String img_local_path) {
        this.img_type = img_type;
        this.img_url = img_url;
        this.img_local_path = img_local_path;
    }

    /**
     * Constructors without img_type leave it at 0, which matches neither TYPE_BACKGROUND nor
     * TYPE_WARTERMARK; those without a URL or path leave those fields null.
     */
    public TsdImageInfo(String img_url, String img_local_path) {
        this.img_url = img_url;
        this.img_local_path = img_local_path;
    }

    public TsdImageInfo(int img_type, String img_url) {
        this.img_type = img_type;
        this.img_url = img_url;
    }

    public TsdImageInfo(String img_url) {
        this.img_url = img_url;
    }

    public TsdImageInfo(int img_type) {
        this.img_type = img_type;
    }

    public TsdImageInfo() {
    }

}
