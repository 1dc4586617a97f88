/*
 * Holds one call push message as public string fields: a Sign tag plus call, cell and user
 * identifiers and the cell's name and icon, each starting empty.
 */
package com.by.qiangliao.oper.user.call.am.service;

import com.by.xlib.XEntity;

public class CallAMUserPushEntity extends XEntity {
	public CallAMUserPushEntity() {
	}

	public String Sign = "";

	public String CallUnid = "";
	public String CellUnid = "";
	public String CellName = "";
	public String CellIcon = "";
	public String UserUnid = "";
}
