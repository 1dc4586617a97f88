package com.by.qiangliao.oper.user.call.cu.entity.port;

import com.by.qiangliao.univ.port.BackEntity;

/**
 * Description 基于 聊天房间UNID 获取聊天对象基础信息 - 下行实体
 *                   from Cell
 *
 */

public class UserQueryCellInfoByCellUnidBackEntity extends BackEntity {

    // 对方 聊天房间UNID
    public String CellUnid = "";
    // 对方 昵称
    public String CellName = "";
    // 对方 头像 URL
    public String CellIcon = "";
    // 对方 用户识别码
    public String MobileID = "";
    // 所在城市 UNID
    public String CityUnid = "";
    // 所在城市 名称
    public String CityName = "";
    // 剩余金币
    public String CoinLeft = "";
    // 封面 URL
    public String CoverImageUrl = "";
    // 通话价格
    public String CallPrice = "";
    // 状态标识
    public String CellState = "";

}
