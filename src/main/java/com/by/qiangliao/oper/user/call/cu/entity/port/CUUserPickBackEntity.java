package com.by.qiangliao.oper.user.call.cu.entity.port;

import com.by.qiangliao.univ.port.BackEntity;

/**
 * Description 接听来电 - 下行实体
 *                   from Cell
 *
 */

public class CUUserPickBackEntity extends BackEntity {

}
