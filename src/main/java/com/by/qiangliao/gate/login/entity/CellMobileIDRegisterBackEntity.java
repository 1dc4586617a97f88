/*
 * Reply entity for CellMobileIDRegister; both strings start empty until parsed.
 */
package com.by.qiangliao.gate.login.entity;

import com.by.qiangliao.univ.port.BackEntity;

public class CellMobileIDRegisterBackEntity extends BackEntity {
    public String CellUnid = "";
    public String CellPass = "";
}
