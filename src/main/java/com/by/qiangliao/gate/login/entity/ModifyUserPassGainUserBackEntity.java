/*
 * Reply entity for the gain-user request, returning the matched UserUnid.
 */
package com.by.qiangliao.gate.login.entity;

import com.by.qiangliao.univ.port.BackEntity;

/** 下行实体 */
public class ModifyUserPassGainUserBackEntity extends BackEntity {
	public String UserUnid = "";
	public ModifyUserPassGainUserBackEntity() {
	}
}
