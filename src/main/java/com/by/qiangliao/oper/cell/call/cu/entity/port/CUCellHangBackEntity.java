/*
 * A back entity with no members of its own; the hang flow fills it by JSON.
 */
package com.by.qiangliao.oper.cell.call.cu.entity.port;

import com.by.qiangliao.univ.port.BackEntity;

public class CUCellHangBackEntity extends BackEntity {
}
