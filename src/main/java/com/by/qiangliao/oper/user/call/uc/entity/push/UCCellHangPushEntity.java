/*
 * Plain data holder for a push message: a sign plus call, user and cell identifiers, each starting
 * as an empty string rather than null.
 */
package com.by.qiangliao.oper.user.call.uc.entity.push;

import com.by.xlib.XEntity;

public class UCCellHangPushEntity extends XEntity {

    public String Sign = "";
    public String CallUnid = "";
    public String UserUnid = "";
    public String CellUnid = "";
}
