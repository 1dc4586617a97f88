/*
 * Request payload for renaming a cell, where CellUnid picks the cell and CellName is the new name;
 * both start empty.
 */
package com.by.qiangliao.oper.cell.info.entity;

import com.by.qiangliao.univ.port.ComeEntity;

public class ModifyCellNameByCellUnidComeEntity extends ComeEntity {
    public ModifyCellNameByCellUnidComeEntity(){
        CellUnid = "";
        CellName = "";
    }
    public String CellUnid;
    public String CellName;
}
