package com.by.qiangliao.gate.login.entity;

import com.by.qiangliao.univ.port.BackEntity;

/**
 * 通过用户唯一编码修改密码 后台 实体
 */
public class ModifyUserPassByUserUnidBackEntity extends BackEntity {

}
