/*
 * Reply to the order-recording request; Notify_url supplies the order string's notify_url.
 */
package com.by.qiangliao.oper.cell.mine.recharge.entity;

import com.by.qiangliao.univ.port.BackEntity;

public class CellAliPaySendIncreaseBackEntity extends BackEntity
{
    public String Notify_url = "";
}
