/*
 * Holds Sign, CallUnid, UserUnid and CellUnid as strings, each starting empty.
 */
package com.by.qiangliao.oper.cell.call.cu.entity.push;

import com.by.xlib.XEntity;

public class CUUserHangPushEntity extends XEntity {

    public String Sign = "";
    public String CallUnid = "";
    public String UserUnid = "";
    public String CellUnid = "";
}
