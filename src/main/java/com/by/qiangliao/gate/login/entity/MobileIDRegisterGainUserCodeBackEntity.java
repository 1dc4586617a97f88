/*
 * Reply entity for MobileIDRegisterGainUserCode, using BackEntity's fields unchanged.
 */
package com.by.qiangliao.gate.login.entity;

import com.by.qiangliao.univ.port.BackEntity;

public class MobileIDRegisterGainUserCodeBackEntity extends BackEntity {

}
