package com.by.qiangliao.oper.user.call.cu.entity.port;

import com.by.qiangliao.univ.port.ComeEntity;

/**
 * Description 挂断来电 - 上行实体
 *                   from Mobile
 *
 */

public class CUUserHangComeEntity extends ComeEntity {

    // 装机用户唯一标识
    public String UserUnid = "";
    // 通话房间唯一标识
    public String CellUnid = "";
    // 通话单唯一标识
    public String CallUnid = "";

}
