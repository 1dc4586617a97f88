/*
 * Signing request with a single Content text field, empty by default.
 */
package com.by.qiangliao.oper.cell.mine.recharge.entity;

import com.by.qiangliao.univ.port.ComeEntity;

public class CellRSASignQueryComeEntity extends ComeEntity
{
    public String Content = "";
}
