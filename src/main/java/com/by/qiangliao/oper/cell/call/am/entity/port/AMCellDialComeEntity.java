/*
 * Request fields named for AMCellDial: UserUnid, CellUnid and CallUnid strings, each starting
 * empty.
 */
package com.by.qiangliao.oper.cell.call.am.entity.port;

import com.by.qiangliao.univ.port.ComeEntity;

public class AMCellDialComeEntity extends ComeEntity {
    public String UserUnid = "";
    public String CellUnid = "";
    public String CallUnid = "";
}
