/*
 * Request entity holding UserUnid, CellUnid and CallUnid; each stays an empty string until a
 * caller sets it.
 */
package com.by.qiangliao.oper.user.call.am.entity.port;

import com.by.qiangliao.univ.port.ComeEntity;

/**
 * 用户挂断通话
 */
public class AMUserHangComeEntity extends ComeEntity
{
	public String UserUnid = "";
	public String CellUnid = "";
	public String CallUnid = "";
}
