package com.by.qiangliao.oper.cell.call.uc.entity.port;

import com.by.qiangliao.univ.port.BackEntity;

// 拒绝呼叫
public class UCCellRejectBackEntity extends BackEntity {

}
