package com.by.qiangliao.oper.user.call.am.entity.port;

import com.by.qiangliao.univ.port.BackEntity;

/**
 * 用户挂断对象
 */
public class AMUserHangBackEntity extends BackEntity
{
}
