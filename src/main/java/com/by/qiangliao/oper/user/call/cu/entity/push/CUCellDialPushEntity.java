/*
 * Push payload holding an access sign, call, inviter and outgoing wallet ids, plus that wallet's
 * display name and icon. Every field defaults to an empty string.
 */
package com.by.qiangliao.oper.user.call.cu.entity.push;

import com.by.xlib.XEntity;

public class CUCellDialPushEntity extends XEntity {
    // 访问令牌
    public String Sign = "";
    // 通话编号
    public String CallUnid = "";
    // 邀约人编号
    public String UserUnid = "";
    // 呼出钱包编号
    public String CellUnid = "";
    // 呼出钱包名称
    public String CellName = "";
    // 呼出钱包图标
    public String CellIcon = "";
}
