/*
 * Reply entity for requesting a password-reset code, adding CellUnid, which starts as an empty
 * string.
 */
package com.by.qiangliao.gate.login.entity;

import com.by.qiangliao.univ.port.BackEntity;

/**
 * 获取手机验证码修改密码 后台 实体
 */
public class ModifyCellPassGainCellCodeBackEntity extends BackEntity {

	public String CellUnid;	// 手机唯一编码

	public ModifyCellPassGainCellCodeBackEntity() {
		super();
		CellUnid = "";	// 手机唯一编码
	}

}
