/*
 * Request entity for CUCallInitialize; CUCallInitializeModel fills both ids, then serializes it to
 * JSON.
 */
package com.by.qiangliao.oper.cell.call.cu.entity.port;

import com.by.qiangliao.univ.port.ComeEntity;

public class CUCallInitializeComeEntity extends ComeEntity {

    //为用户上行字段初始值 Set

    //用户单元编号
    public  String UserUnid="";

    //应答单元编号
    public  String CellUnid="";

}
