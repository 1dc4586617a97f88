/*
 * Reply entity adding no fields; WeiXinPaySendIncreaseModel reads just the inherited CalcFlag and
 * CalcMemo after Json2Object.
 */
package com.by.qiangliao.oper.user.mine.recharge.entity;

import com.by.qiangliao.univ.port.BackEntity;

public class WeiXinPaySendIncreaseBackEntity extends BackEntity {
    public WeiXinPaySendIncreaseBackEntity() {
        super();
    }
}
