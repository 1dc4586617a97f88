/*
 * Request entity whose Content string RSASignQueryModel sets from its argument and then serializes
 * with Object2Json.
 */
package com.by.qiangliao.oper.user.mine.recharge.entity;

import com.by.qiangliao.univ.port.ComeEntity;

public class RSASignQueryComeEntity extends ComeEntity {
    public String Content;//待签名的字符串

    public RSASignQueryComeEntity() {
        super();
        Content = "";//待签名的字符串
    }
}
