/*
 * Reply entity for IncreaseLikeCell, adding nothing to inherited CalcFlag and CalcMemo.
 */
package com.by.qiangliao.oper.user.card.entity.port;

import com.by.qiangliao.univ.port.BackEntity;

public class IncreaseLikeCellBackEntity extends BackEntity
{
}
