/*
 * Posts a UserUnid and Code under the port name "ModifyUserPassCheckUserCode" and reports the
 * result to a PortInterface. The ComeEntity is serialized into a PortPack, its JSON is transformed
 * with the OperCode into a PrepPack, and the PrepPack JSON becomes the HTTP body. In the OkGo
 * callback the reply is unwrapped in reverse: parse the PrepPack, check BackFlag, decode BackRune,
 * parse the back entity, check CalcFlag. Each failing stage calls Error with a numbered message
 * and returns; only a full pass calls Success.
 */
package com.by.qiangliao.gate.login.entity;

import com.by.qiangliao.univ.XApp;
import com.by.qiangliao.univ.port.HttpPack;
import com.by.qiangliao.univ.port.PortInterface;
import com.by.qiangliao.univ.port.PortPack;
import com.by.qiangliao.univ.port.PrepPack;
import com.by.xlib.XText;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class ModifyUserPassCheckUserModel {

	public void ModifyUserPassCheckUser(String UserUnid, String Code, final PortInterface portInterface) {
		//1.上行实体 ComeEntity
		ModifyUserPassCheckUserComeEntity entity = new ModifyUserPassCheckUserComeEntity();
		try {
			entity.UserUnid = UserUnid;
			entity.Code = Code;
		} catch (Exception e) {
			e.printStackTrace();
			portInterface.Error(null,"1.上行实体 ComeEntity 错误");
			return;
		}

		//2.接口报文（上行） PortPack
		final PortPack portPack = new PortPack();
		try {
			// A fresh KickUnid per call; the OperCode chosen here must also decode the reply
			// later.
			portPack.KickUnid = XText.MakeUnid();
			portPack.OperCode = XApp.UnivCode;
			portPack.ComeJson = entity.Object2Json();
		} catch (Exception e) {
			e.printStackTrace();
			portInterface.Error(null,"2.接口报文（上行） PortPack 错误");
			return;
		}

		//3.预备报文（上行） PrepPack
		final PrepPack prepPack = new PrepPack();
		try {

			prepPack.prepComePack.PortName = "ModifyUserPassCheckUserCode";
			// A fixed operator id is sent because this call carries no logged-in user as operator.
			prepPack.prepComePack.OperUnid = "0000000000"; //操作用户
			prepPack.prepComePack.ComeRune = XText.LiteralEncrypt(portPack.OperCode, portPack.ComeJson);
		} catch (Exception e) {
			e.printStackTrace();
			portInterface.Error(null,"3.预备报文（上行） PrepPack 错误");
			return;
		}

		//4.万维报文  HttpPack
		final HttpPack httpPack = new HttpPack();
		try {
			httpPack.HttpComeGram = prepPack.prepComePack.Object2Json();
		} catch (Exception e) {
			e.printStackTrace();
			portInterface.Error(null,"4.万维报文 HttpPack 错误");
			return;
		}


		// The whole PrepPack JSON is posted as a plain string body; the callback writes into the
		// captured final packs.
		OkGo.<String>post(XApp.LetsPort).tag(this)
				.upString(httpPack.HttpComeGram) //全量 json字符串
				.execute(new StringCallback() {
					@Override
					/** 下行 */
					public void onSuccess(String backGram, Call call, Response response) {

						//61.万维报文（下行） HttpPack
						try {
							httpPack.HttpBackGram = backGram;
						} catch (Exception e) {
							e.printStackTrace();
							portInterface.Error(null,"5.万维报文（下行） HttpPack 错误");
							return;
						}

						//62.预备报文（下行） PrepPack
						try {
							prepPack.prepBackPack.Json2Object(httpPack.HttpBackGram);

							String BackFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
							String BackMemo = XText.PartTextByPound(prepPack.prepBackPack.BackMemo);

							// Transport-level rejection: Error gets no entity, only the memo as
							// split by PartTextByDollar.
							if(!BackFlag.equals("#SUCCESS#")){
								BackFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
								BackMemo = XText.PartTextByDollar(prepPack.prepBackPack.BackMemo);
								portInterface.Error(null,BackMemo);
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
							portInterface.Error(null,"6.预备报文（下行） PrepPack 错误");
							return;
						}

						//63.接口报文（下行） PortPack
						try {
							// Uses portPack.OperCode from the request side, so both directions use
							// one code.
							portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
						} catch (Exception e) {
							e.printStackTrace();
							portInterface.Error(null,"7.接口报文（下行） PortPack 错误");
							return;
						}

						//64.下行实体 BackEntity
						ModifyUserPassCheckUserBackEntity entity = new ModifyUserPassCheckUserBackEntity();
						try {
							entity.Json2Object(portPack.BackJson);

							String CalcFlag = XText.PartTextByPound(entity.CalcFlag);
							String CalcMemo = XText.PartTextByPound(entity.CalcMemo);

							// Business-level rejection: the entity is already parsed, so the
							// caller receives it with CalcMemo.
							if(!CalcFlag.equals("#SUCCESS#")){
								CalcFlag = XText.PartTextByDollar(entity.CalcFlag);
								CalcMemo = XText.PartTextByDollar(entity.CalcMemo);
								portInterface.Error(entity,CalcMemo);
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
							// On a parse or flag-read exception, Error still receives the entity,
							// which may be only partly filled.
							portInterface.Error(entity,"8.下行实体 BackEntity 错误");
							return;
						}
						/** 接口调用返回 */
						portInterface.Success(entity);
					}

					/** 通信失败 */
					@Override
					public void onError(Call call, Response response, Exception error) {
						// Network or HTTP failures bypass all stages and report error.toString()
						// without an entity.
						super.onError(call, response, error);
						error.printStackTrace();
						portInterface.Error(null,error.toString());
					}
				});
	}
}
