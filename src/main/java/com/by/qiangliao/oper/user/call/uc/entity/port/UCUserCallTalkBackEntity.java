/*
 * Reply type for UCUserCallTalk, adding no fields to those inherited from BackEntity.
 */
package com.by.qiangliao.oper.user.call.uc.entity.port;

import com.by.qiangliao.univ.port.BackEntity;

public class UCUserCallTalkBackEntity extends BackEntity {
}
