/*
 * Outgoing user login request: login id, password, app and system versions, serialized to JSON.
 */
package com.by.qiangliao.gate.login;

import com.by.qiangliao.univ.port.ComeEntity;

public class UserLoginComeEntity extends ComeEntity {
    public String LoginUnid = "";
    public String UserPass = "";
    public String AppVersion = "";
    public String SYSVersion = "";
}
