/*
 * Serializable holder for a login result: the user id, access and refresh tokens with their expiry
 * values, token type, a token and scope, all as public fields with no behaviour.
 */
package com.pelbelor.qiaokao.aphone.person.entity;

import java.io.Serializable;

public class PhoneLoginEntity implements Serializable {
    public int user_id;
    public String access_token;
    public int expires_in;
    public String refresh_token;
    public int refresh_token_expires_in;
    public String token_type;
    public String token;
    public String scope;

}
