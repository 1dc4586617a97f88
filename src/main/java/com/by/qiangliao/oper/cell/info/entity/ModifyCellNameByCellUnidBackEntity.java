/*
 * Response payload for a rename that adds no fields, so its outcome is only the inherited CalcFlag
 * and CalcMemo.
 */
package com.by.qiangliao.oper.cell.info.entity;

import com.by.qiangliao.univ.port.BackEntity;

public class ModifyCellNameByCellUnidBackEntity extends BackEntity {
    public ModifyCellNameByCellUnidBackEntity(){
    }
}
