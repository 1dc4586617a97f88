package com.by.qiangliao.oper.user.Gift.entity;

import com.by.qiangliao.univ.port.ComeEntity;

/**
 * UserGiftCell接口数据
 */
public class UserGiftCellComeEntity extends ComeEntity {
    
    /** 操作者标识 */
    public String UserUnid = "";

    /** 礼物获取者标识 */
    public String CellUnid = "";

    /** 礼物标识 */
    public String GiftUnid = "";

    /** 操作来源标识 */
    public String SourceFlag = "";

}
