/*
 * Reply entity for mobile registration, returning a UserUnid and UserPass, both defaulting to
 * empty strings.
 */
package com.by.qiangliao.gate.login.entity;

import com.by.qiangliao.univ.port.BackEntity;

/** 下行实体 */
public class UserMobileIDRegisterBackEntity extends BackEntity {
	public String UserUnid = "";
	public String UserPass = "";
	public UserMobileIDRegisterBackEntity() {
	}
}
