package com.by.qiangliao.oper.user.call.am.entity.port;

import com.by.qiangliao.univ.port.BackEntity;

//户接电话
public class AMUserPickBackEntity extends BackEntity {
}
