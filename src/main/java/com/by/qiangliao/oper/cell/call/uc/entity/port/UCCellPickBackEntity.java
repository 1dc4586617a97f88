package com.by.qiangliao.oper.cell.call.uc.entity.port;

import com.by.qiangliao.univ.port.BackEntity;

// 下行实体
public class UCCellPickBackEntity extends BackEntity {

}
