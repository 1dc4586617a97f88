package com.by.qiangliao.oper.user.call.cu.entity.port;

import com.by.qiangliao.univ.port.ComeEntity;

/**
 * Description 基于 聊天房间UNID 获取聊天对象基础信息 - 上行实体
 *                   from Mobile
 *
 */

public class UserQueryCellInfoByCellUnidComeEntity extends ComeEntity {

    // 聊天房间UNID
    public String CellUnid = "";

}
