/*
 * Reply type named for AMCellDial; declares no fields beyond BackEntity.
 */
package com.by.qiangliao.oper.cell.call.am.entity.port;

import com.by.qiangliao.univ.port.BackEntity;

public class AMCellDialBackEntity extends BackEntity {
}
