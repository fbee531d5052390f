/* Stand-in for Qiyu Unicorn (com.qiyukf.unicorn.api.UICustomization), not served by the registry: chat page look (user's avatar). */
package com.qiyukf.unicorn.api;

public class UICustomization {
    public String rightAvatar;
}
