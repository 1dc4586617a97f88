/*
 * Dial push payload with a Sign, three ids, UserName and UserIcon, all empty by default.
 */
package com.by.qiangliao.oper.cell.call.uc.entity.push;

import com.by.xlib.XEntity;

// 评委提交呼叫
public class UCUserDialPushEntity extends XEntity {

    public String Sign = "", CallUnid = "", UserUnid = "", CellUnid = "", UserName = "", UserIcon = "";

}
