/*
 * Carries the Sign of a push message, which CellMainPushSocket fills with Json2Object to pick a
 * handler.
 */
package com.by.qiangliao.oper.cell.push;

import com.by.xlib.XEntity;

public class CellMainPushEntity extends XEntity {
    public String Sign="";
}
