/*
 * Holds the values of one login session, namely user name, session id, host, password, expiry
 * time, remark, token and secret, set once through the constructor and read through getters.
 */
package com.jalbero.mobileplatform.policy;

public class SessionInfo {

    private String userName;
    private long sessionId;
    private String host;
    private String password;
    private long expireTime;
    private String remark;
    private String token;
    private String secret;

    public String getUserName() {
        return userName;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getPassword() {
        return password;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }

    /**
     * Parameters map in order to the fields: dwsessId to sessionId, szNATIP to host and
     * expiredTime to expireTime.
     */
    public SessionInfo(String szuserName, long dwsessId, String szNATIP, String password, long expiredTime,
            String remark, String token, String secret) {
        this.userName = szuserName;
        this.sessionId = dwsessId;
        this.host = szNATIP;
        this.password = password;
        this.expireTime = expiredTime;
        this.remark = remark;
        this.token = token;
        this.secret = secret;
    }

    /**
     * Leaves every string null and both numbers zero.
     */
    public SessionInfo() {

    }
}
