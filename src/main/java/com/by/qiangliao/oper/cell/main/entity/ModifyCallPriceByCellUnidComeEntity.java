package com.by.qiangliao.oper.cell.main.entity;

import com.by.qiangliao.univ.port.ComeEntity;

/* 
   * 项目名称：强聊app
   * 类名称：ModifyCallPriceByCellUnidComeEntity
   * 类描述：广播：修改收号价码
*/
@SuppressWarnings("unused")
public class ModifyCallPriceByCellUnidComeEntity extends ComeEntity {
	
	/**
	 * 上行实体：广播：修改收号价码。
	 * 
	 */
	public ModifyCallPriceByCellUnidComeEntity() {
		
	}
	
	//所在单位的编号
	public String CellUnid = "";
	//收费价格
	public String CallPrice = "";
	
}
