/*
 * Request fields for recording a recharge order, one for each of the thirteen values the activity
 * passes to the order-recording model. Each field starts as an empty string instead of null.
 */
package com.by.qiangliao.oper.cell.mine.recharge.entity;

import com.by.qiangliao.univ.port.ComeEntity;

public class CellAliPaySendIncreaseComeEntity extends ComeEntity
{
    public String CellUnid = "";
    public String Out_Trade_No = "";
    public String Subject = "";
    public String Payment_Type = "";
    public String Seller_Id = "";
    public String Total_Fee = "";
    public String ChatBi = "";
    public String Body = "";
    public String It_b_pay = "";
    public String Show_Url = "";
    public String Extern_Token = "";
    public String PayType = "";
    public String PayState = "";
}
