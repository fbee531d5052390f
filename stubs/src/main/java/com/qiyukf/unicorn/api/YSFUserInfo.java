/* Stand-in for Qiyu Unicorn (com.qiyukf.unicorn.api.YSFUserInfo), not served by the registry: the user shown to the service staff. */
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String authToken;
    /** JSON array of the user's fields. */
    public String data;
}
