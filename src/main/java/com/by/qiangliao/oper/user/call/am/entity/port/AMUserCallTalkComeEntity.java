/*
 * Request entity for AMUserCallTalk holding UserUnid, CellUnid and CallUnid; each defaults to an
 * empty string.
 */
package com.by.qiangliao.oper.user.call.am.entity.port;

import com.by.qiangliao.univ.port.ComeEntity;

/**
 * 用户接听通话
 */
public class AMUserCallTalkComeEntity extends ComeEntity
{
	public String UserUnid = "";
	public String CellUnid = "";
	public String CallUnid = "";
}
