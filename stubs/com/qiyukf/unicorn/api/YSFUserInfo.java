// Stand-in for the Qiyu customer-service user info: the user id and the JSON data shown to agents.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
