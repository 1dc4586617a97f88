package com.by.qiangliao.oper.user.call.cu.entity.port;

import com.by.qiangliao.univ.port.BackEntity;

/**
 * Description 拒绝来电 - 下行实体
 *                   from Cell
 *
 */

public class CUUserRejectBackEntity extends BackEntity {

}
