/*
 * Sends a password change for one user id to XApp.LetsPort and reports the outcome to a
 * PortInterface. The request is wrapped in order: ComeEntity JSON into PortPack, transformed
 * ComeJson into PrepPack, PrepPack JSON as the HttpPack body. The reply is unwrapped in reverse,
 * with a transport flag checked before a business flag. A failing stage calls Error with its
 * staged message and returns; a reply that passes every check reaches Success with the parsed back
 * entity.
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

public class ModifyUserPassByUserUnidModel {

	public void ModifyUserPassByUserUnid(String UserUnid, String UserPass, final PortInterface portInterface) {
		//1.上行实体 ComeEntity
		ModifyUserPassByUserUnidComeEntity entity = new ModifyUserPassByUserUnidComeEntity();
		try {
			entity.UserUnid = UserUnid;
			entity.UserPass = UserPass;
		} catch (Exception e) {
			e.printStackTrace();
			portInterface.Error(null,"1.上行实体 ComeEntity 错误");
			return;
		}

		//2.接口报文（上行） PortPack
		final PortPack portPack = new PortPack();
		try {
			// KickUnid is generated anew on each call, and OperCode is read from XApp.UnivCode
			// when the request is built.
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

			prepPack.prepComePack.PortName = "ModifyUserPassByUserUnid";
			// This request names the given UserUnid as operator, where the check and gain requests
			// send a fixed OperUnid.
			prepPack.prepComePack.OperUnid = UserUnid; //操作用户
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


		// The packs are final so the anonymous callback can fill their reply fields; tagging with
		// this instance lets OkGo cancel the request by that tag.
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

							// The packet counts as delivered only when the PartTextByPound result
							// of BackFlag is exactly "#SUCCESS#".
							String BackFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
							String BackMemo = XText.PartTextByPound(prepPack.prepBackPack.BackMemo);

							if(!BackFlag.equals("#SUCCESS#")){
								BackFlag = XText.PartTextByPound(prepPack.prepBackPack.BackFlag);
								// The memo handed to Error is re-read through PartTextByDollar
								// rather than taken from the PartTextByPound value.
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
							// Decoding reuses the OperCode captured at send time, the same value
							// given to LiteralEncrypt, even if XApp.UnivCode has changed since.
							portPack.BackJson = XText.LiteralDecrypt(portPack.OperCode, prepPack.prepBackPack.BackRune);
						} catch (Exception e) {
							e.printStackTrace();
							portInterface.Error(null,"7.接口报文（下行） PortPack 错误");
							return;
						}

						//64.下行实体 BackEntity
						ModifyUserPassByUserUnidBackEntity entity = new ModifyUserPassByUserUnidBackEntity();
						try {
							entity.Json2Object(portPack.BackJson);

							String CalcFlag = XText.PartTextByPound(entity.CalcFlag);
							String CalcMemo = XText.PartTextByPound(entity.CalcMemo);

							// The server can accept the packet yet reject the operation; Error
							// then receives the parsed entity and its dollar-split CalcMemo.
							if(!CalcFlag.equals("#SUCCESS#")){
								CalcFlag = XText.PartTextByDollar(entity.CalcFlag);
								CalcMemo = XText.PartTextByDollar(entity.CalcMemo);
								portInterface.Error(entity,CalcMemo);
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
							portInterface.Error(entity,"8.下行实体 BackEntity 错误");
							return;
						}
						/** 接口调用返回 */
						portInterface.Success(entity);
					}

					/** 通信失败 */
					@Override
					public void onError(Call call, Response response, Exception error) {
						// Transport failures skip all unwrapping and report only the exception
						// text, with no entity.
						super.onError(call, response, error);
						error.printStackTrace();
						portInterface.Error(null,error.toString());
					}
				});
	}
}
