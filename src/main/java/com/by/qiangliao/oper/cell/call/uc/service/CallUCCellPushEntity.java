/*
 * Entity with one public string field, Sign, which starts as an empty string.
 */
package com.by.qiangliao.oper.cell.call.uc.service;

import com.by.xlib.XEntity;

public class CallUCCellPushEntity extends XEntity {

    //----------------------------- 泛服务 ----------------------------------------------
    /**
     * （特征）
     */
    public String Sign = "";


}
