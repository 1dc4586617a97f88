/*
 * Plain data holder for push messages, with a single string field, Sign, that defaults to empty.
 */
package com.by.qiangliao.oper.cell.call.cu.service;

import com.by.xlib.XEntity;

public class CallCUCellPushEntity extends XEntity {
    /******************
     * var: Attribute *
     ******************/
    public String Sign = "";//标志
}
