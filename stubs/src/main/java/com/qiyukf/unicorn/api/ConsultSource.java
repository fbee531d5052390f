/* Stand-in for Qiyu Unicorn (com.qiyukf.unicorn.api.ConsultSource), not served by the registry: where a consultation was opened from. */
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public String uri;
    public String title;
    public String custom;
    public int vipLevel;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
