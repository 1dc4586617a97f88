/*
 * Request entity for rejecting a call. It holds three ids, each empty until set, and is serialized
 * into ComeJson.
 */
package com.by.qiangliao.oper.cell.call.uc.entity.port;

import com.by.qiangliao.univ.port.ComeEntity;

// 拒绝呼叫
public class UCCellRejectComeEntity extends ComeEntity {

    public String UserUnid = "" /*评委编号*/;
    public String CellUnid = "" /*终端编号*/;
    public String CallUnid = "" /*通话编号*/;

}
