/*
 * Request body for QueryCellCoin; it carries only the unit id that QueryCellCoinModel sets before
 * serializing.
 */
package com.by.qiangliao.oper.cell.info.withdraw.Entity;

import com.by.qiangliao.univ.port.ComeEntity;

public class QueryCellCoinComeEntity extends ComeEntity {

    //constructor

    public QueryCellCoinComeEntity() {
        super();
    }

    //public field

    public String CellUnid = "";//用户单元惟一号
}
