package zhl.common.share;

import java.io.Serializable;

/**
 * The profile a QQ or WeChat sign-in returns, and what the app adds to it while binding a phone.
 */
public class ThirdPartyUser implements Serializable {
    public String openId;
    public String unionId;
    public String appKey;
    public String appId;
    public String accessToken;
    public String refreshToken;
    public long expiration;
    public String name;
    public String city;
    public String province;
    public String country;
    /** 0 unknown, 1 male, 2 female. */
    public int gender;
    /**
     * Gender as text, apart from the numeric gender; nothing in this class keeps the two in step.
     */
    public String sex;
    public String iconUrl;
    public String phone;
    /**
     * Password, phone, code and content are filled by the app while binding a phone.
     */
    public String password;
    public String code;
    public String content;
}
