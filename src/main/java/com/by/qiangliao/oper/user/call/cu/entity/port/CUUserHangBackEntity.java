package com.by.qiangliao.oper.user.call.cu.entity.port;

import com.by.qiangliao.univ.port.BackEntity;

/**
 * Description 挂断来电 - 下行实体
 *                   from Cell
 *
 */

public class CUUserHangBackEntity extends BackEntity {

}
