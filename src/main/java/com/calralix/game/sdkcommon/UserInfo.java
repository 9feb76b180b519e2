/*
 * A mutable record filled field by field. The strings start empty rather than null and loggedIn
 * starts false, so toString never prints null for a field nobody set.
 */
package com.calralix.game.sdkcommon;

/**
 * 登录用户信息
 */
public class UserInfo {
    public boolean loggedIn = false;
    public String channel = "";
    public String token = "";
    public String userId = "";
    public String openId = "";
    public String userName = "";
    public String extra = "";

    @Override
    public String toString() {
        return "UserInfo{loggedIn=" + loggedIn + ", channel=" + channel + ", userId=" + userId
                + ", openId=" + openId + ", userName=" + userName + ", token=" + token
                + ", extra=" + extra + "}";
    }
}
