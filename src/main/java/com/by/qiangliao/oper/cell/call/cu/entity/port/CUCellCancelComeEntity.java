/*
 * Request entity for CUCellCancel; CUCellCancelModel sets the three ids before serializing it to
 * JSON.
 */
package com.by.qiangliao.oper.cell.call.cu.entity.port;

import com.by.qiangliao.univ.port.ComeEntity;

public class CUCellCancelComeEntity extends ComeEntity {

    //为用户上行字段初始值 Set

    //用户单元编号
    public  String UserUnid="";

    //应答单元编号
    public  String CellUnid="";

    //呼叫单元编号
    public  String CallUnid="";

}
