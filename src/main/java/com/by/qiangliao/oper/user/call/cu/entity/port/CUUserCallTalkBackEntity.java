package com.by.qiangliao.oper.user.call.cu.entity.port;

import com.by.qiangliao.univ.port.BackEntity;

/**
 * Description 开始对话（计时）- 下行实体
 *                   from Cell
 *
 */

public class CUUserCallTalkBackEntity extends BackEntity {

}
