package com.by.qiangliao.oper.user.Gift.entity;

import com.by.qiangliao.univ.port.BackEntity;

/**
 * UserGiftCell接口数据
 */
public class UserGiftCellBackEntity extends BackEntity {

}
