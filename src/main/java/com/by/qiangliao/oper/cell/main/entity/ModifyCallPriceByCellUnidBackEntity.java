package com.by.qiangliao.oper.cell.main.entity;

import com.by.qiangliao.univ.port.BackEntity;

/* 
   * 项目名称：强聊app
   * 类名称：ModifyCallPriceByCellUnidBackEntity
   * 类描述：广播：修改收号价码
*/
@SuppressWarnings("unused")
public class ModifyCallPriceByCellUnidBackEntity extends BackEntity {
	
	/**
	 * 下行实体：广播：修改收号价码。
	 * 
	 */
	public ModifyCallPriceByCellUnidBackEntity() {
		
	}
	
}
