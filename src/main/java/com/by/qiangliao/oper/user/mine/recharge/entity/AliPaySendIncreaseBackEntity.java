/*
 * Reply entity that AliPaySendIncreaseModel fills from decrypted JSON; adds one Notify_url string,
 * initialised empty.
 */
package com.by.qiangliao.oper.user.mine.recharge.entity;

import com.by.qiangliao.univ.port.BackEntity;

public class AliPaySendIncreaseBackEntity extends BackEntity {
    public String Notify_url;//服务器异步通知页面路径

    public AliPaySendIncreaseBackEntity() {
        super();
        Notify_url = "";//服务器异步通知页面路径
    }
}
