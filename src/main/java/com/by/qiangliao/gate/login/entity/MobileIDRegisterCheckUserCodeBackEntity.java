/*
 * Reply entity for the user-code check; it adds nothing to BackEntity.
 */
package com.by.qiangliao.gate.login.entity;

import com.by.qiangliao.univ.port.BackEntity;

public class MobileIDRegisterCheckUserCodeBackEntity extends BackEntity {
}
