/*
 * Push payload with the same four fields, access sign, call, inviter and outgoing wallet ids, each
 * starting as an empty string.
 */
package com.by.qiangliao.oper.user.call.cu.entity.push;

import com.by.xlib.XEntity;

public class CUCellHangPushEntity extends XEntity {
    // 访问令牌
    public String Sign = "";
    // 通话编号
    public String CallUnid = "";
    // 邀约人编号
    public String UserUnid = "";
    // 呼出钱包编号
    public String CellUnid = "";
}
