/*
 * Signing reply; SignContent holds the signature that startAliPay URL-encodes and appends.
 */
package com.by.qiangliao.oper.cell.mine.recharge.entity;

import com.by.qiangliao.univ.port.BackEntity;

public class CellRSASignQueryBackEntity extends BackEntity
{
    public String SignContent = "";
}
