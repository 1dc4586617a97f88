/*
 * Request entity for CellMobileIDRegister. CellMobileIDRegisterModel copies its seven string
 * arguments into these fields before serialising them with Object2Json.
 */
package com.by.qiangliao.gate.login.entity;

import com.by.qiangliao.univ.port.ComeEntity;

public class CellMobileIDRegisterComeEntity extends ComeEntity {
    public String MobileID = "";
    public String CellPass = "";
    public String ClientAP = "";
    public String ClientOS = "";
    public String DeviceID = "";
    public String LinkType = "";
    public String Sex = "";
}
