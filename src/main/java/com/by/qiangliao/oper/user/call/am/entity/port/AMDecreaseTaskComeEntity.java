/*
 * Request entity whose TaskUnid AMDecreaseTaskModel fills and then serializes with Object2Json.
 */
package com.by.qiangliao.oper.user.call.am.entity.port;

import com.by.qiangliao.univ.port.ComeEntity;

public class AMDecreaseTaskComeEntity extends ComeEntity
{
	public String TaskUnid = "";
}
