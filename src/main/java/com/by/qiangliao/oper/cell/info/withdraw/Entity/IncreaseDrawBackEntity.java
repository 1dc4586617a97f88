/*
 * Reply for the IncreaseDraw port; it adds no fields, so IncreaseDrawModel reads only the
 * inherited CalcFlag and CalcMemo.
 */
package com.by.qiangliao.oper.cell.info.withdraw.Entity;

import com.by.qiangliao.univ.port.BackEntity;

public class IncreaseDrawBackEntity extends BackEntity {

    //constructor

    public IncreaseDrawBackEntity() {
        super();
    }
}
