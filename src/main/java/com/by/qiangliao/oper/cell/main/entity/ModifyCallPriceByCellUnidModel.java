/*
 * Sends one request that changes the call price of a unit and reports the outcome to a
 * PortInterface. The request entity's JSON goes into a PortPack with a fresh unid and
 * XApp.CellCode. That JSON is encrypted into a PrepPack, and the PrepPack's JSON is posted to
 * XApp.LetsPort. The reply is unwrapped in reverse order: the node flag is checked, the rune is
 * decrypted, then the calculation flag is checked. Any failing stage calls Error with a numbered
 * message and stops, and only a reply passing every stage reaches Success.
 */
package com.by.qiangliao.oper.cell.main.entity;

import com.by.qiangliao.univ.XApp;
import com.by.qiangliao.univ.port.HttpPack;
import com.by.qiangliao.univ.port.PortInterface;
import com.by.qiangliao.univ.port.PortPack;
import com.by.qiangliao.univ.port.PrepPack;
import com.by.xlib.XText;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

/* 
   * 项目名称：强聊app
   * 类名称：ModifyCallPriceByCellUnidModel
   * 类描述：广播：修改收号价码
*/
public class ModifyCallPriceByCellUnidModel {
	
	
	/**
	 * 广播：修改收号价码
	 * 
	 * @CellUnid 所在单位的编号
	 * @CallPrice 收费价格
	 */
	public void ModifyCallPriceByCellUnid(String CellUnid, String CallPrice, final PortInterface portInterface) {
		
		//上行：实体
		ModifyCallPriceByCellUnidComeEntity comeEntity = new ModifyCallPriceByCellUnidComeEntity();
		// Stage 1: copy the arguments into the request entity; any exception here reports and
		// returns before anything is sent.
		try {
			
			comeEntity.CellUnid = CellUnid;
			comeEntity.CallPrice = CallPrice;
			
		} catch (Exception e) {
			e.printStackTrace();
			portInterface.Error(null, "1.上行实体 ComeEntity 错误");
			return;
		}
		
		//接口：报文（上行）
		final PortPack portPack = new PortPack();
		try {
			// A new KickUnid is made on every call; OperCode is passed to both LiteralEncrypt and
			// LiteralDecrypt, so the reply is read with the same value.
			portPack.KickUnid = XText.MakeUnid();
			portPack.OperCode = XApp.CellCode;
			portPack.ComeJson = comeEntity.Object2Json();
		} catch (Exception e) {
			e.printStackTrace();
			portInterface.Error(null, "2.接口报文（上行） PortPack 错误");
			return;
		}
		
		//预备：报文（上行）
		final PrepPack prepPack = new PrepPack();
		try {
			// Only the encrypted ComeRune, not ComeJson itself, is placed in the outgoing pack.
			prepPack.prepComePack.PortName = "ModifyCallPriceByCellUnid";
			prepPack.prepComePack.OperUnid = XApp.CellUnid;
			prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode, portPack.ComeJson);
		} catch (Exception e) {
			e.printStackTrace();
			portInterface.Error(null, "3.预备报文（上行） PrepPack 错误");
			return;
		}
		
		//万维：报文
		final HttpPack httpPack = new HttpPack();
		try {
			httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
		} catch (Exception e) {
			e.printStackTrace();
			portInterface.Error(null, "4.万维报文 HttpPack 错误");
			return;
		}
		
		//请求万维
		PostRequest postRequest = OkGo.post(XApp.LetsPort).tag(this).upString(httpPack.HttpComeGram);
		postRequest.execute(new StringCallback() {
			@Override
			public void onSuccess(String HttpBackGram, Call call, Response response) {
				
				//万维：报文
				try {
					httpPack.HttpBackGram = HttpBackGram;
				} catch (Exception e) {
					e.printStackTrace();
					portInterface.Error(null, "5.万维报文（下行） HttpPack 错误");
					return;
				}
				
				//预备：报文（下行）
				try {
					// First check, at node level: unless the pound part of BackFlag is #SUCCESS#,
					// the dollar part of BackMemo becomes the error text and no entity is passed.
					prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);
					//节点标志 #SUCCESS# | #FAILURE# | #EXCEPTION#
					String BackFlagPound = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
					//节点摘要 成功代码 | 失败代码#文本描述 | 异常代码#文本描述
					if (!BackFlagPound.equals("#SUCCESS#")) {
						String BackMemoDollar = XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);
						portInterface.Error(null, BackMemoDollar);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					portInterface.Error(null, "6.预备报文（下行） PrepPack 错误");
					return;
				}
				
				//接口：报文（下行）
				try {
					// Reuses portPack.OperCode from the request side, which is why portPack is
					// final and captured by the callback.
					portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
				} catch (Exception e) {
					e.printStackTrace();
					portInterface.Error(null, "7.接口报文（下行） PortPack 错误");
					return;
				}
				
				//下行：实体
				ModifyCallPriceByCellUnidBackEntity backEntity = new ModifyCallPriceByCellUnidBackEntity();
				try {
					// Second check, at calculation level: here the parsed backEntity is passed to
					// Error, so the caller can still read its fields.
					backEntity.Json2Object(portPack.BackJson);
					//运算标志 #SUCCESS# | #FAILURE# | #EXCEPTION#
					String CalcFlagPound = XText.PartTextByPound(backEntity.CalcFlag);
					//运算摘要 成功代码 | 失败代码$文本描述 | 异常代码$文本描述
					if (!CalcFlagPound.equals("#SUCCESS#")) {
						String CalcMemoDollar = XText.PartTextByDollar(backEntity.CalcMemo);
						portInterface.Error(backEntity, CalcMemoDollar);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					portInterface.Error(backEntity, "8.下行实体 BackEntity 错误");
					return;
				}
				
				//正常返回
				portInterface.Success(backEntity);
			}
			@Override
			public void onError(Call call, Response response, Exception e) {
				// A network or HTTP failure forwards the exception text with a null entity.
				super.onError(call, response, e);
				e.printStackTrace();
				portInterface.Error(null, e.toString());
			}
		});
	}
	
}
