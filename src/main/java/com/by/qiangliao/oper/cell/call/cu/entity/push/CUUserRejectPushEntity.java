/*
 * Four string fields, Sign and three ids, each initialised empty on XEntity.
 */
package com.by.qiangliao.oper.cell.call.cu.entity.push;

import com.by.xlib.XEntity;

public class CUUserRejectPushEntity extends XEntity {

    public String Sign = "";
    public String CallUnid = "";
    public String UserUnid = "";
    public String CellUnid = "";
}
