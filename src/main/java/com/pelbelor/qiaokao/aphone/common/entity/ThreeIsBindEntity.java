/*
 * Holds token data for a bound account: token, refresh token, token type, scope, expiry and user
 * id.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;

public class ThreeIsBindEntity implements Serializable {

    public int expires_in;
    public String token_type;
    public String refresh_token;
    public String scope;
    public String token;
    public long user_id;
}
