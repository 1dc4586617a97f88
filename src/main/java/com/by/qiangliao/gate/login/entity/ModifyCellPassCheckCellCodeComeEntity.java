package com.by.qiangliao.gate.login.entity;

import com.by.qiangliao.univ.port.ComeEntity;

/**
 * 校验手机验证码修改密码 前台 实体
 */
public class ModifyCellPassCheckCellCodeComeEntity extends ComeEntity {

	public String CellUnid;	// 手机唯一编码
	public String Code;		// 手机验证码

	/**
	 * Fields start as "" rather than null until the model fills them.
	 */
	public ModifyCellPassCheckCellCodeComeEntity() {
		super();
		CellUnid = "";	// 手机唯一编码
		Code = "";		// 手机验证码
	}

}
