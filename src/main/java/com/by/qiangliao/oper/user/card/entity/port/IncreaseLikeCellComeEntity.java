/*
 * Request payload for IncreaseLikeCell; empty-string defaults replace null when fields are unset.
 */
package com.by.qiangliao.oper.user.card.entity.port;

import com.by.qiangliao.univ.port.ComeEntity;

public class IncreaseLikeCellComeEntity extends ComeEntity
{
    public String UserUnid = "";
    public String CellUnid = "";
}
