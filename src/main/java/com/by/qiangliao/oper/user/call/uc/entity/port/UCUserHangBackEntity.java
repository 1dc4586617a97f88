package com.by.qiangliao.oper.user.call.uc.entity.port;

import com.by.qiangliao.univ.port.BackEntity;

//——————————————————————————————————————————————下行——————————————————————————
public class UCUserHangBackEntity extends BackEntity {

}
