/*
 * Request body for the like call; both fields start as empty strings, not null.
 */
package com.by.qiangliao.oper.cell.card.entity;

import com.by.qiangliao.univ.port.ComeEntity;

public class IncreaseLikeUserComeEntity extends ComeEntity {
    public String UserUnid="";       //请求者的UserUnid
    public String CellUnid="";       //被点击者的CellUnid
}
