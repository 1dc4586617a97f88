/*
 * Request entity carrying CellUnid and CellPass, both empty strings until the caller sets them.
 */
package com.by.qiangliao.gate.login.entity;

import com.by.qiangliao.univ.port.ComeEntity;

public class ModifyCellPassByCellUnidComeEntity extends ComeEntity {

    public ModifyCellPassByCellUnidComeEntity() {

    }

    public String CellUnid = "";
    public String CellPass = "";

}
