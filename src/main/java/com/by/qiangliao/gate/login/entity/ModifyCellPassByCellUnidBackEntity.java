/*
 * Reply type adding nothing to BackEntity; its fields come from the base class.
 */
package com.by.qiangliao.gate.login.entity;

import com.by.qiangliao.univ.port.BackEntity;

public class ModifyCellPassByCellUnidBackEntity extends BackEntity {

}
