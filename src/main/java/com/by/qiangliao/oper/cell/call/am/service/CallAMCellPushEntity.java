/*
 * Push message model. Sign carries the push type marker and defaults to an empty string.
 */
package com.by.qiangliao.oper.cell.call.am.service;

import com.by.xlib.XEntity;

public class CallAMCellPushEntity extends XEntity {

    public String Sign = ""; // 推送类型标识
}
