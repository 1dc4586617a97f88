/*
 * Hang-up push payload with a Sign and three ids, each empty until filled.
 */
package com.by.qiangliao.oper.cell.call.uc.entity.push;

import com.by.xlib.XEntity;

// 评委挂断呼叫
public class UCUserHangPushEntity extends XEntity {

    public String Sign = "", CallUnid = "", UserUnid = "", CellUnid = "";

}
