/*
 * Request entity carrying UserUnid, UserName and UserIcon; each defaults to an empty string until
 * AMIncreaseTaskModel sets it.
 */
package com.by.qiangliao.oper.user.call.am.entity.port;

import com.by.qiangliao.univ.port.ComeEntity;

public class AMIncreaseTaskComeEntity extends ComeEntity
{
	//用户对象
	public String UserUnid = "";
	public String UserName = "";
	public String UserIcon = "";
}
