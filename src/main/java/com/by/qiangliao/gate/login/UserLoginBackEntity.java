/*
 * Decoded reply of a user login, filled by Json2Object: account fields, push host-port strings and
 * a review flag, all empty by default.
 */
package com.by.qiangliao.gate.login;

import com.by.qiangliao.univ.port.BackEntity;

public class UserLoginBackEntity extends BackEntity {
    public String UserUnid = "";
    public String UserCode = "";
    public String UserNode = "";
    public String UserName = "";
    public String UserIcon = "";

    public String LetsHtml = "";

    public String MainPushHostPort = "";
    public String CallPushHostPort = "";

    public String isReviewed = "";
}
