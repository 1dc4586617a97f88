/*
 * Reply entity for MobileIDRegisterGainCellCode, using BackEntity's fields unchanged.
 */
package com.by.qiangliao.gate.login.entity;

import com.by.qiangliao.univ.port.BackEntity;

public class MobileIDRegisterGainCellCodeBackEntity extends BackEntity {

}
