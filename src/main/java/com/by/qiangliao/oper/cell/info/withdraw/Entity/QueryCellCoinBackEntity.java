/*
 * Reply for the QueryCellCoin port. QueryCellCoinModel fills it from the decrypted reply JSON with
 * the inherited Json2Object and hands it to the caller. Every value is held as a string, empty
 * until filled.
 */
package com.by.qiangliao.oper.cell.info.withdraw.Entity;

import com.by.qiangliao.univ.port.BackEntity;

public class QueryCellCoinBackEntity extends BackEntity {

    //constructor

    public QueryCellCoinBackEntity() {
        super();
    }

    //public field

    public String WithdrawRealName = "";//提现姓名

    public String WithdrawAlipayID = "";//提现账号

    public String CoinAmount = "";//交易车币（可用）

    public String CoinLeft = "";//车币余额（车币）

    public String ReviewState = "";//提现审核状态

    public String IsReviewEnd = "";//是否审核最终结束
}
