/*
 * Request entity for the check-user call; empty-string defaults avoid serializing nulls.
 */
package com.by.qiangliao.gate.login.entity;

import com.by.qiangliao.univ.port.ComeEntity;

/** 上行实体 */
public class ModifyUserPassCheckUserComeEntity extends ComeEntity {
	public String UserUnid = "";
	public String Code = "";
	public ModifyUserPassCheckUserComeEntity() {
	}
}
