/*
 * Request payload for the hang call. AMCellHangModel serializes its three ids into ComeJson, and
 * each id defaults to an empty string.
 */
package com.by.qiangliao.oper.cell.call.am.entity.port;

import com.by.qiangliao.univ.port.ComeEntity;

public class AMCellHangComeEntity extends ComeEntity {


    public String UserUnid = ""; // 用户号
    public String CellUnid = ""; // 单元号
    public String CallUnid = ""; // 话单号
}
