package com.by.qiangliao.oper.cell.info.withdraw.Entity;

import com.by.qiangliao.univ.port.BackEntity;

/**
 * Reply entity for QueryDrawInfoByCellUnid. Ticks, amounts and states are all strings that default
 * to empty.
 */
public class QueryDrawInfoByCellUnidBackEntity extends BackEntity {

    //constructor

    public QueryDrawInfoByCellUnidBackEntity() {
        super();
    }

    //public field

    public String WithdrawID = "";//提现ID

    public String CellUnid = "";//用户单元惟一号

    /**
     * The spelling here is WithDrawCoin, with a capital D. This differs from WithdrawCoin in
     * IncreaseDrawComeEntity, and from RealName and AlipayID in the request entity.
     */
    public String WithDrawCoin = "";//提现车币数量

    public String WithdrawAmount = "";//提现金额

    public String RealName = "";//支付宝实名

    public String AlipayID = "";//支付宝账号

    public String ReviewState = "";//提现审核状态

    public String MobileID = "";//登录账号ID

    public String WithdrawTick = "";//申请时间

    public String ReviewTick = "";//审核时间

    public String WithdrawEndTick = "";//申请结束时间

    public String TrackMemo = "";//跟踪日志

}
