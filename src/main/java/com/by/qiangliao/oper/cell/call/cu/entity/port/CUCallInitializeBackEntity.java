/*
 * Reply entity parsed from the decrypted CUCallInitialize JSON; it adds CallUnid to the inherited
 * flag fields.
 */
package com.by.qiangliao.oper.cell.call.cu.entity.port;

import com.by.qiangliao.univ.port.BackEntity;

public class CUCallInitializeBackEntity extends BackEntity {

    //收集用户回传字段 Get

    //呼叫单元编号
    public  String CallUnid="";

}
