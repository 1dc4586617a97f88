/*
 * Request entity holding the phone number and code to check.
 */
package com.by.qiangliao.gate.login.entity;

import com.by.qiangliao.univ.port.ComeEntity;

public class MobileIDRegisterCheckCellCodeComeEntity extends ComeEntity {
    public String MobileID = "";
    public String Code = "";
}
