/*
 * Request entity for MobileIDRegisterGainUserCode carrying one MobileID, defaulting to an empty
 * string.
 */
package com.by.qiangliao.gate.login.entity;

import com.by.qiangliao.univ.port.ComeEntity;

public class MobileIDRegisterGainUserCodeComeEntity extends ComeEntity {

    public MobileIDRegisterGainUserCodeComeEntity() {

    }

    public String MobileID = "";

}
