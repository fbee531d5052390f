/*
 * Plain holder of temporary access credentials (key id, secret, security token, expiry) plus error
 * and status strings.
 */
package com.pelbelor.livelib.entity;

public class LiveBosToken {

    public String ErrorMessage;
    public String expiresAt;
    public String secretAccessKey;
    public String securityToken;
    public String ErrorCode;
    public String StatusCode;
    public String accessKeyId;
}
