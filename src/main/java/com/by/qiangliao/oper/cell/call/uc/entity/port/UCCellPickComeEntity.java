package com.by.qiangliao.oper.cell.call.uc.entity.port;

import com.by.qiangliao.univ.port.ComeEntity;

// 上行实体
public class UCCellPickComeEntity extends ComeEntity {
    // 电话Unid
    public String CallUnid = "";
    // 用户Unid
    public String UserUnid = "";
    // 单元Unid
    public String CellUnid = "";

}
