/*
 * Reply entity for CUCellCallTalk; it adds no fields to the inherited flag and memo.
 */
package com.by.qiangliao.oper.cell.call.cu.entity.port;

import com.by.qiangliao.univ.port.BackEntity;

public class CUCellCallTalkBackEntity extends BackEntity {

}
