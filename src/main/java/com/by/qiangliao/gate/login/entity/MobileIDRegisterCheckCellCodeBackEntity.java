/*
 * Reply entity for MobileIDRegisterCheckCellCode; it adds no fields to BackEntity.
 */
package com.by.qiangliao.gate.login.entity;

import com.by.qiangliao.univ.port.BackEntity;

public class MobileIDRegisterCheckCellCodeBackEntity extends BackEntity {
}
