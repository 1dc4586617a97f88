/*
 * Typed reply for the hang request. It adds nothing to the fields inherited from BackEntity.
 */
package com.by.qiangliao.oper.cell.call.am.entity.port;

import com.by.qiangliao.univ.port.BackEntity;

public class AMCellHangBackEntity extends BackEntity {
}
