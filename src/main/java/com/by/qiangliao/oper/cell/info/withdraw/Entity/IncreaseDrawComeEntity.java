/*
 * Request body for the IncreaseDraw port. IncreaseDrawModel copies its five arguments into these
 * fields unchanged, then serializes the object with Object2Json before encrypting it, so none of
 * the values is checked here.
 */
package com.by.qiangliao.oper.cell.info.withdraw.Entity;

import com.by.qiangliao.univ.port.ComeEntity;

public class IncreaseDrawComeEntity extends ComeEntity {

    //constructor

    public IncreaseDrawComeEntity() {
        super();
    }

    //public field

    public String CellUnid = "";//用户单元惟一号

    public String WithdrawRealName = "";//支付宝实名

    public String WithdrawAlipayID = "";//支付宝账号

    public String WithdrawCoin = "";//提现车币数量

    public String WithdrawAmount = "";//提现金额
}
