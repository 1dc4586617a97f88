/*
 * Reply entity for CUCellCancel; only the inherited flag and memo fields are read.
 */
package com.by.qiangliao.oper.cell.call.cu.entity.port;

import com.by.qiangliao.univ.port.BackEntity;

public class CUCellCancelBackEntity extends BackEntity {

}
