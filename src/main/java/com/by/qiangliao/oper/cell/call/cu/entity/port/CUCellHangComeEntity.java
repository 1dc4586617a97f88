/*
 * Holds the three ids the hang request serialises; each defaults to empty.
 */
package com.by.qiangliao.oper.cell.call.cu.entity.port;

import com.by.qiangliao.univ.port.ComeEntity;

public class CUCellHangComeEntity extends ComeEntity {

    public String UserUnid = "";
    public String CellUnid = "";
    public String CallUnid = "";
}
