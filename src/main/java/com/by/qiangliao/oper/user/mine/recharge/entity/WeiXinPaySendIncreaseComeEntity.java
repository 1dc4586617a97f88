/*
 * Request entity with five strings for the WeiXinPaySendIncrease port; WeiXinPaySendIncreaseModel
 * assigns every field from its arguments before Object2Json, so the empty defaults are replaced
 * even by null arguments.
 */
package com.by.qiangliao.oper.user.mine.recharge.entity;

import com.by.qiangliao.univ.port.ComeEntity;

public class WeiXinPaySendIncreaseComeEntity extends ComeEntity {
    public String UserUnid;//用户Unid
    public String Out_Trade_No;//商户订单号
    public String Subject;//商品名称
    public String Payment_Type;//支付类型
    public String PayState;//支付状态

    public WeiXinPaySendIncreaseComeEntity() {
        super();
        UserUnid = "";//用户Unid
        Out_Trade_No = "";//商户订单号
        Subject = "";//商品名称
        Payment_Type = "";//支付类型
        PayState = "";//支付状态
    }
}
