package com.by.qiangliao.gate.login.entity;

import com.by.qiangliao.univ.port.ComeEntity;

/**
 * 通过用户唯一编码修改密码 前台 实体
 */
public class ModifyUserPassByUserUnidComeEntity extends ComeEntity {

	public String UserUnid;	// 用户唯一编码
	public String UserPass;	// 用户密码

	/**
	 * Both fields start as "" rather than null until filled.
	 */
	public ModifyUserPassByUserUnidComeEntity() {
		super();
		UserUnid = "";	// 用户唯一编码
		UserPass = "";	// 用户密码
	}

}
