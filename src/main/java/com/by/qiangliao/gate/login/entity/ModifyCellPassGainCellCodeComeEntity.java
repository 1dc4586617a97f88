/*
 * Request entity for asking a reset code, carrying only MobileID, which defaults to an empty
 * string.
 */
package com.by.qiangliao.gate.login.entity;

import com.by.qiangliao.univ.port.ComeEntity;

/**
 * 获取手机验证码修改密码 前台 实体
 */
public class ModifyCellPassGainCellCodeComeEntity extends ComeEntity {

	public String MobileID;	// 手机号码

	public ModifyCellPassGainCellCodeComeEntity() {
		super();
		MobileID = "";	// 手机号码
	}

}
