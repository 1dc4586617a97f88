/*
 * Request body for QueryDrawInfoByCellUnid; it carries only the unit id that
 * QueryDrawInfoByCellUnidModel sets before serializing.
 */
package com.by.qiangliao.oper.cell.info.withdraw.Entity;

import com.by.qiangliao.univ.port.ComeEntity;

public class QueryDrawInfoByCellUnidComeEntity extends ComeEntity {

    //constructor

    public QueryDrawInfoByCellUnidComeEntity() {
        super();
    }

    //public field

    public String CellUnid = "";//用户单元惟一号
}
