/*
 * Request fields for AMCellCancel: UserUnid, CellUnid and CallUnid, each starting as an empty
 * string.
 */
package com.by.qiangliao.oper.cell.call.am.entity.port;

import com.by.qiangliao.univ.port.ComeEntity;

public class AMCellCancelComeEntity extends ComeEntity {
    public String UserUnid = "";
    public String CellUnid = "";
    public String CallUnid = "";
}
