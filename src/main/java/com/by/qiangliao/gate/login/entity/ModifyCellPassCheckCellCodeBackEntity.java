package com.by.qiangliao.gate.login.entity;

import com.by.qiangliao.univ.port.BackEntity;

/**
 * 校验手机验证码修改密码 后台 实体
 */
public class ModifyCellPassCheckCellCodeBackEntity extends BackEntity {

}
