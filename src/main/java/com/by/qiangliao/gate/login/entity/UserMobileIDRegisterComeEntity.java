/*
 * Request entity for mobile registration, carrying the mobile id, password, sex, client and device
 * details, link type and invite code, each defaulting to an empty string.
 */
package com.by.qiangliao.gate.login.entity;

import com.by.qiangliao.univ.port.ComeEntity;

/** 上行实体 */
public class UserMobileIDRegisterComeEntity extends ComeEntity {
	public String MobileID = "";
	public String UserPass = "";
	public String Sex = "";
	public String ClientAP = "";
	public String ClientOS = "";
	public String DeviceID = "";
	public String LinkType = "";
	public String InviteCode = "";
	public UserMobileIDRegisterComeEntity() {
	}
}
