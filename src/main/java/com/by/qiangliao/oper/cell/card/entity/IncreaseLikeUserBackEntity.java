/*
 * Reply entity for the like call; it adds nothing to BackEntity.
 */
package com.by.qiangliao.oper.cell.card.entity;

import com.by.qiangliao.univ.port.BackEntity;

public class IncreaseLikeUserBackEntity extends BackEntity {
}
