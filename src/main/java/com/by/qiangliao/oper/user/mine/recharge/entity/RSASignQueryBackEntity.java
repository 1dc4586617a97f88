/*
 * Reply entity that RSASignQueryModel fills from decrypted JSON, carrying one SignContent string,
 * initialised empty.
 */
package com.by.qiangliao.oper.user.mine.recharge.entity;

import com.by.qiangliao.univ.port.BackEntity;

public class RSASignQueryBackEntity extends BackEntity {
    public String SignContent;//密文字符串

    public RSASignQueryBackEntity() {
        super();
        SignContent = "";//密文字符串
    }
}
