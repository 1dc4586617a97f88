/*
 * Request entity for MobileIDRegisterGainCellCode carrying one MobileID, defaulting to an empty
 * string.
 */
package com.by.qiangliao.gate.login.entity;

import com.by.qiangliao.univ.port.ComeEntity;

public class MobileIDRegisterGainCellCodeComeEntity extends ComeEntity {

    public MobileIDRegisterGainCellCodeComeEntity() {

    }

    public String MobileID = "";

}
