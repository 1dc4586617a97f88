/*
 * Reply entity for the check-user request, adding no fields to BackEntity.
 */
package com.by.qiangliao.gate.login.entity;

import com.by.qiangliao.univ.port.BackEntity;

/** 下行实体 */
public class ModifyUserPassCheckUserBackEntity extends BackEntity {
	public ModifyUserPassCheckUserBackEntity() {
	}
}
