/*
 * Request entity for the gain-user call, carrying a MobileID.
 */
package com.by.qiangliao.gate.login.entity;

import com.by.qiangliao.univ.port.ComeEntity;

/** 上行实体 */
public class ModifyUserPassGainUserComeEntity extends ComeEntity {
	public String MobileID = "";
	public ModifyUserPassGainUserComeEntity() {
	}
}
