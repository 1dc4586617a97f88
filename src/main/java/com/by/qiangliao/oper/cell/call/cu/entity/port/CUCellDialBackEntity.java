/*
 * Reply entity for CUCellDial; it adds no fields of its own to BackEntity.
 */
package com.by.qiangliao.oper.cell.call.cu.entity.port;

import com.by.qiangliao.univ.port.BackEntity;

public class CUCellDialBackEntity extends BackEntity {

}
