package com.by.qiangliao.oper.cell.call.uc.entity.port;

import com.by.qiangliao.univ.port.BackEntity;

// 下行实体
public class CellQueryUserInfoByUserUnidBackEntity extends BackEntity {
    // 用户Unid
    public String UserUnid = "";
    // 用户昵称
    public String UserName = "";
    // 用户头像
    public String UserIcon = "";
    // 手机号
    public String MobileID = "";
    // 城市编码
    public String CityUnid = "";
    // 城市名称
    public String CityName = "";
    // 剩余币数
    public String CoinLeft = "";

}
