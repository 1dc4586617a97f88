package com.by.qiangliao.oper.user.mine.recharge.entity;

import com.by.qiangliao.univ.port.ComeEntity;

/**
 * Request for the AliPaySendIncrease port. Every field is a string and starts empty, so none is
 * null before the model assigns the caller's values.
 */
public class AliPaySendIncreaseComeEntity extends ComeEntity {
    public String UserUnid;//用户Unid
    public String Out_Trade_No;//商户订单号
    public String Subject;//商品名称
    public String Payment_Type;//支付类型
    public String Seller_Id;//卖家支付宝ID
    public String Total_Fee;//总金额
    public String ChatBi;//聊币
    public String Body;//订单描述
    public String It_b_pay;
    public String Show_Url;//展示网址
    public String Extern_Token;
    public String PayType;//支付方式
    public String PayState;//支付状态

    public AliPaySendIncreaseComeEntity() {
        super();
        UserUnid = "";//用户Unid
        Out_Trade_No = "";//商户订单号
        Subject = "";//商品名称
        Payment_Type = "";//支付类型
        Seller_Id = "";//卖家支付宝ID
        Total_Fee = "";//总金额
        ChatBi = "";//聊币
        Body = "";//订单描述
        It_b_pay = "";
        Show_Url = "";//展示网址
        Extern_Token = "";
        PayType = "";//支付方式
        PayState = "";//支付状态
    }
}
