/*
 * Request entity holding a phone number and code, both empty by default.
 */
package com.by.qiangliao.gate.login.entity;

import com.by.qiangliao.univ.port.ComeEntity;

public class MobileIDRegisterCheckUserCodeComeEntity extends ComeEntity {
    public String MobileID = "";
    public String Code = "";
}
