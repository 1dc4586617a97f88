/*
 * One selectable charge amount, held as text, which the price wheel shows and compares against
 * limits.
 */
package com.by.qiangliao.oper.cell.main.entity;

/**
 * 扣费
 * 
 */
public class ChargeInterval {
	//扣除知币| 收费价格
	public String chargeKnowCoin;
	
	@Override
	public String toString() {
		return "ChargeInterval [chargeKnowCoin=" + chargeKnowCoin + "]";
	}
	
}
