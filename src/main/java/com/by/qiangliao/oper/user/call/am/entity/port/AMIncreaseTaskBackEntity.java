/*
 * Reply entity for AMIncreaseTask; it adds TaskUnid to the inherited BackEntity fields.
 */
package com.by.qiangliao.oper.user.call.am.entity.port;

import com.by.qiangliao.univ.port.BackEntity;

public class AMIncreaseTaskBackEntity extends BackEntity
{
	//任务单元键
	public String TaskUnid = "";
}
