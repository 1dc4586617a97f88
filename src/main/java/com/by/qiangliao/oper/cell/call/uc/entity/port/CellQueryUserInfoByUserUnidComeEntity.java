package com.by.qiangliao.oper.cell.call.uc.entity.port;

import com.by.qiangliao.univ.port.ComeEntity;

// 上行实体
public class CellQueryUserInfoByUserUnidComeEntity extends ComeEntity {
    // 用户Unid
    public String UserUnid = "";

}
